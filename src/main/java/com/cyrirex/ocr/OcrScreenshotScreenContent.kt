/*
 * Chooses between two screens by whether a screenshot is present. With no bitmap it shows the
 * empty screen, which carries the picking, update and usage-guide controls. Once a bitmap exists
 * it shows the overlay with the recognised text regions and their selection, copy and platform
 * callbacks. Every field is a val read at invoke time, so changed state needs a new instance of
 * this class.
 */
package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.cyrirex.ocr.OcrTextAssembler.TextRegion

internal class OcrScreenshotScreenContent(
    val screenshot: Bitmap?,
    val statusMessage: String,
    val busy: Boolean,
    val ocrFailed: Boolean,
    val updateState: AppUpdateUiState,
    val showUsageGuide: Boolean,
    val onPickImage: () -> Unit,
    val onCheckUpdate: () -> Unit,
    val onDownloadUpdate: (AppUpdateRelease) -> Unit,
    val onShowUsageGuide: () -> Unit,
    val onDismissUsageGuide: () -> Unit,
    val onBackToHome: () -> Unit,
    val regions: List<TextRegion>,
    val showAllRegions: Boolean,
    val twoLineMergeEnabled: Boolean,
    val selectedRegion: TextRegion?,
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
        // Only screenshot decides the branch. busy and statusMessage go to both screens, ocrFailed
        // and the update and guide fields reach only the empty screen, and regions and selection
        // reach only the overlay.
        if (screenshot == null) {
            EmptyScreenshotScreen(
                statusMessage = statusMessage,
                busy = busy,
                ocrFailed = ocrFailed,
                updateState = updateState,
                showUsageGuide = showUsageGuide,
                onPickImage = onPickImage,
                onCheckUpdate = onCheckUpdate,
                onDownloadUpdate = onDownloadUpdate,
                onShowUsageGuide = onShowUsageGuide,
                onDismissUsageGuide = onDismissUsageGuide,
                onBack = onBackToHome,
            )
        } else {
            // screenshot is smart-cast to non-null here because it is a val checked just above,
            // and onBackToHome is handed to both screens as onBack.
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
}
