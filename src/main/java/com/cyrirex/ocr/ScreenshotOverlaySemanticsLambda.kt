/*
 * Semantics block held as an object, which hands one mapped region, its selection flag, the
 * selection callbacks and the sheet state on to a shared handler.
 */
package com.cyrirex.ocr

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class ScreenshotOverlaySemanticsLambda(
    private val region: MappedTextRegion,
    private val selected: Boolean,
    private val onClearSelection: () -> Unit,
    private val onRegionSelected: (OcrTextAssembler.TextRegion) -> Unit,
    private val showAdjustmentSheet: MutableState<Boolean>,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        with(ScreenshotOverlayCallbacks) {
            // The receiving semantics scope is passed as the last argument.
            onSemantics(region, selected, onClearSelection, onRegionSelected, showAdjustmentSheet, it)
        }
    }
}
