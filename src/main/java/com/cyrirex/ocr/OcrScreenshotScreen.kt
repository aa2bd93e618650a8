package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.cyrirex.ocr.OcrTextAssembler.TextRegion

/**
 * The activity's whole screen: the home screen without a screenshot, else the overlay over it.
 */
@Composable
internal fun OcrScreenshotScreen(
    screenshot: Bitmap?,
    busy: Boolean,
    ocrFailed: Boolean,
    statusMessage: String,
    regions: List<TextRegion>,
    showAllRegions: Boolean,
    twoLineMergeEnabled: Boolean,
    selectedRegion: TextRegion?,
    updateState: AppUpdateUiState,
    showUsageGuide: Boolean,
    onPickImage: () -> Unit,
    onCheckUpdate: () -> Unit,
    onDownloadUpdate: (AppUpdateRelease) -> Unit,
    onShowUsageGuide: () -> Unit,
    onDismissUsageGuide: () -> Unit,
    onBackToHome: () -> Unit,
    onRetry: () -> Unit,
    onRegionSelected: (TextRegion) -> Unit,
    onToggleShowAll: () -> Unit,
    onToggleTwoLineMerge: () -> Unit,
    onClearSelection: () -> Unit,
    onCopySearchText: (String) -> Unit,
    onOpenPlatform: (String, String) -> Unit,
) {
    OcrScreenshotScreenContent(
        screenshot = screenshot,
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
        onBackToHome = onBackToHome,
        regions = regions,
        showAllRegions = showAllRegions,
        twoLineMergeEnabled = twoLineMergeEnabled,
        selectedRegion = selectedRegion,
        onRetry = onRetry,
        onToggleShowAll = onToggleShowAll,
        onToggleTwoLineMerge = onToggleTwoLineMerge,
        onRegionSelected = onRegionSelected,
        onClearSelection = onClearSelection,
        onCopySearchText = onCopySearchText,
        onOpenPlatform = onOpenPlatform,
    )()
}
