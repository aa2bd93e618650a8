package com.cyrirex.ocr

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Card when every region is hidden by the filter: show all text, or go home. */
@Composable
internal fun RecognitionEmptyFilterCard(
    statusMessage: String,
    onToggleShowAll: () -> Unit,
    onBackToHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    RecognitionNoticeCard(
        statusMessage = statusMessage,
        actionLabel = ShowAllTextButtonLabel,
        onAction = onToggleShowAll,
        onBackToHome = onBackToHome,
        modifier = modifier,
    )
}
