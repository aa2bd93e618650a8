/*
 * Keeps the OCR share screen's state in a ViewModel as Compose-observable values, so it outlives
 * configuration changes, alongside plain flags and a volatile request counter. On clearing, it
 * bumps the counter and drops the screenshot, recycling it only when no OCR job is marked busy.
 */
package com.cyrirex.ocr

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

internal class OcrShareViewModel : ViewModel() {
    val screenshotBitmap = mutableStateOf<Bitmap?>(null)
    val textRegions = mutableStateListOf<OcrTextAssembler.TextRegion>()
    val statusMessage = mutableStateOf("分享或选择截图")
    val busy = mutableStateOf(false)
    val ocrFailed = mutableStateOf(false)
    val showAllRegions = mutableStateOf(false)
    val twoLineMergeEnabled = mutableStateOf(false)
    val selectedRegion = mutableStateOf<OcrTextAssembler.TextRegion?>(null)
    val updateState = mutableStateOf<AppUpdateUiState>(AppUpdateUiState.Idle)
    val usageGuideVisible = mutableStateOf(false)
    var usageGuideInitialized = false
    var initialIntentHandled = false
    var lastImageUri: Uri? = null
    /**
     * Marked volatile so a change made on one thread is seen by other threads that read it.
     */
    @Volatile
    var ocrRequestId = 0

    override fun onCleared() {
        ocrRequestId++
        val bitmap = screenshotBitmap.value
        screenshotBitmap.value = null
        // A bitmap still used by a running OCR job is left for that job to release.
        if (!busy.value && bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        super.onCleared()
    }
}
