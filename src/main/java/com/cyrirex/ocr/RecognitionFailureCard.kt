package com.cyrirex.ocr

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Card when recognition gave no region: retry, or go home. */
@Composable
internal fun RecognitionFailureCard(
    statusMessage: String,
    onRetry: () -> Unit,
    onBackToHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    RecognitionNoticeCard(
        statusMessage = statusMessage,
        actionLabel = RetryRecognizeButtonLabel,
        onAction = onRetry,
        onBackToHome = onBackToHome,
        modifier = modifier,
    )
}
