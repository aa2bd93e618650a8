/*
 * Holds every argument of OcrScreenshotScreen as immutable fields and replays them in one call
 * when invoked, so the whole screen can be passed around as a plain object. Values are fixed at
 * construction, so a changed selection, region list or status needs a new instance. The callbacks
 * are forwarded untouched and keep whatever state they capture themselves.
 */
package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.cyrirex.ocr.OcrTextAssembler.TextRegion

// Recomposes OcrScreenshotScreen with the captured arguments.
internal class OcrScreenshotScreenLambda(
    val screenshot: Bitmap?,
    val busy: Boolean,
    val ocrFailed: Boolean,
    val statusMessage: String,
    val regions: List<TextRegion>,
    val showAllRegions: Boolean,
    val twoLineMergeEnabled: Boolean,
    val selectedRegion: TextRegion?,
    val updateState: AppUpdateUiState,
    val showUsageGuide: Boolean,
    val onPickImage: () -> Unit,
    val onCheckUpdate: () -> Unit,
    val onDownloadUpdate: (AppUpdateRelease) -> Unit,
    val onShowUsageGuide: () -> Unit,
    val onDismissUsageGuide: () -> Unit,
    val onBackToHome: () -> Unit,
    val onRetry: () -> Unit,
    val onRegionSelected: (TextRegion) -> Unit,
    val onToggleShowAll: () -> Unit,
    val onToggleTwoLineMerge: () -> Unit,
    val onClearSelection: () -> Unit,
    val onCopySearchText: (String) -> Unit,
    val onOpenPlatform: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Each argument is passed by name to a parameter of the same name, unlike the overlay
        // calls that map onBackToHome to onBack. screenshot stays nullable, so the null case is
        // passed through rather than filtered here.
        OcrScreenshotScreen(
            screenshot = screenshot,
            busy = busy,
            ocrFailed = ocrFailed,
            statusMessage = statusMessage,
            regions = regions,
            showAllRegions = showAllRegions,
            twoLineMergeEnabled = twoLineMergeEnabled,
            selectedRegion = selectedRegion,
            updateState = updateState,
            showUsageGuide = showUsageGuide,
            onPickImage = onPickImage,
            onCheckUpdate = onCheckUpdate,
            onDownloadUpdate = onDownloadUpdate,
            onShowUsageGuide = onShowUsageGuide,
            onDismissUsageGuide = onDismissUsageGuide,
            onBackToHome = onBackToHome,
            onRetry = onRetry,
            onRegionSelected = onRegionSelected,
            onToggleShowAll = onToggleShowAll,
            onToggleTwoLineMerge = onToggleTwoLineMerge,
            onClearSelection = onClearSelection,
            onCopySearchText = onCopySearchText,
            onOpenPlatform = onOpenPlatform,
        )
    }
}
