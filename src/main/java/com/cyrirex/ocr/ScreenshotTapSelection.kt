package com.cyrirex.ocr

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.awaitTapSelection(
    mappedRegions: List<MappedTextRegion>,
    selectedRegion: OcrTextAssembler.TextRegion?,
    onClearSelection: () -> Unit,
    onRegionSelected: (OcrTextAssembler.TextRegion) -> Unit,
    showAdjustmentSheet: MutableState<Boolean>,
) {
    detectTapGestures { tapOffset ->
        val tappedRegion = resolveTappedRegion(mappedRegions = mappedRegions, tapOffset = tapOffset)
        // Tapping empty space or the already selected region clears the selection.
        when {
            // Tapping empty space with nothing selected does nothing.
            tappedRegion == null && selectedRegion != null -> onClearSelection()
            tappedRegion != null -> {
                if (sameTextRegion(selectedRegion, tappedRegion.region)) {
                    onClearSelection()
                } else {
                    // Hide the adjustment sheet before switching, so it does not stay open for the
                    // previously selected region.
                    showAdjustmentSheet.value = false
                    onRegionSelected(tappedRegion.region)
                }
            }
        }
    }
}
