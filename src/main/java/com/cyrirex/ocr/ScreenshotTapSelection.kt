package com.cyrirex.ocr

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitTapSelection(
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

/**
 * The region that a tap at tapOffset picks: a hit on a region's own rect wins over a hit on
 * another's expanded hitRect; null when the tap is on neither.
 */
internal fun resolveTappedRegion(
    mappedRegions: List<MappedTextRegion>,
    tapOffset: Offset,
): MappedTextRegion? {
    val targets = mappedRegions.map { mapped ->
        RegionHitResolver.Target(
            index = mapped.index,
            originalBounds = RegionHitResolver.Bounds(mapped.rect.left, mapped.rect.top, mapped.rect.right, mapped.rect.bottom),
            touchBounds = RegionHitResolver.Bounds(
                mapped.hitRect.left,
                mapped.hitRect.top,
                mapped.hitRect.right,
                mapped.hitRect.bottom,
            ),
        )
    }
    val index = RegionHitResolver.resolve(targets, tapOffset.x, tapOffset.y) ?: return null
    return mappedRegions.firstOrNull { it.index == index }
}
