package com.cyrirex.ocr

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input block of the overlay's full-screen tap box; it holds the captured state and
 * passes it on to awaitTapSelection.
 */
internal class ScreenshotOverlayTapHandler(
    private val targets: List<MappedTextRegion>,
    private val selectedRegion: OcrTextAssembler.TextRegion?,
    private val onClearSelection: () -> Unit,
    private val onRegionSelected: (OcrTextAssembler.TextRegion) -> Unit,
    private val showAdjustmentSheet: MutableState<Boolean>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.awaitTapSelection(targets, selectedRegion, onClearSelection, onRegionSelected, showAdjustmentSheet)
    }
}
