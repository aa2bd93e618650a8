/*
 * Packages the overlay's arguments into one object whose invoke draws ScreenshotOverlay for a
 * screenshot that is already known to exist. Unlike the screen-level wrapper, it holds no update,
 * usage-guide, failure or picking state, because the overlay call takes none of them.
 */
package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.cyrirex.ocr.OcrTextAssembler.TextRegion

// Recomposes ScreenshotOverlay with the captured arguments.
internal class ScreenshotOverlayLambda(
    val screenshot: Bitmap,
    val busy: Boolean,
    val statusMessage: String,
    val regions: List<TextRegion>,
    val showAllRegions: Boolean,
    val twoLineMergeEnabled: Boolean,
    val selectedRegion: TextRegion?,
    val onBackToHome: () -> Unit,
    val onRetry: () -> Unit,
    val onToggleShowAll: () -> Unit,
    val onToggleTwoLineMerge: () -> Unit,
    val onRegionSelected: (TextRegion) -> Unit,
    val onClearSelection: () -> Unit,
    val onCopySearchText: (String) -> Unit,
    val onOpenPlatform: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // screenshot is non-null by type, so this wrapper can only be built once a bitmap exists,
        // and onBackToHome is passed to the overlay's onBack parameter.
        ScreenshotOverlay(
            screenshot = screenshot,
            busy = busy,
            statusMessage = statusMessage,
            regions = regions,
            showAllRegions = showAllRegions,
            twoLineMergeEnabled = twoLineMergeEnabled,
            selectedRegion = selectedRegion,
            onBack = onBackToHome,
            onRetry = onRetry,
            onToggleShowAll = onToggleShowAll,
            onToggleTwoLineMerge = onToggleTwoLineMerge,
            onRegionSelected = onRegionSelected,
            onClearSelection = onClearSelection,
            onCopySearchText = onCopySearchText,
            onOpenPlatform = onOpenPlatform,
        )
    }
}
