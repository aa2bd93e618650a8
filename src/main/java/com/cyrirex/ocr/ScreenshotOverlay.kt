package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.cyrirex.ocr.OcrTextAssembler.TextRegion

/**
 * The screenshot screen. Back, from the top bar or the system, clears a selection first, then
 * closes the adjustment sheet, and only then leaves the screenshot through onBack.
 */
@Composable
internal fun ScreenshotOverlay(
    screenshot: Bitmap,
    busy: Boolean,
    statusMessage: String,
    regions: List<TextRegion>,
    showAllRegions: Boolean,
    twoLineMergeEnabled: Boolean,
    selectedRegion: TextRegion?,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onToggleShowAll: () -> Unit,
    onToggleTwoLineMerge: () -> Unit,
    onRegionSelected: (TextRegion) -> Unit,
    onClearSelection: () -> Unit,
    onCopySearchText: (String) -> Unit,
    onOpenPlatform: (String, String) -> Unit,
) {
    val showAdjustmentSheet = remember { mutableStateOf(false) }
    val handleBack: () -> Unit = {
        when {
            selectedRegion != null -> onClearSelection()
            showAdjustmentSheet.value -> showAdjustmentSheet.value = false
            else -> onBack()
        }
    }
    BackHandler(onBack = handleBack)
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        val content = ScreenshotOverlayContent(
            screenshot = screenshot,
            showAllRegions = showAllRegions,
            regions = regions,
            twoLineMergeEnabled = twoLineMergeEnabled,
            selectedRegion = selectedRegion,
            onClearSelection = onClearSelection,
            showAdjustmentSheet = showAdjustmentSheet,
            onRegionSelected = onRegionSelected,
            busy = busy,
            handleBack = handleBack,
            statusMessage = statusMessage,
            onRetry = onRetry,
            onBackToHome = onBack,
            onToggleShowAll = onToggleShowAll,
            onCopySearchText = onCopySearchText,
            onOpenPlatform = onOpenPlatform,
            onToggleTwoLineMerge = onToggleTwoLineMerge,
        )
        with(content) { invoke() }
    }
}
