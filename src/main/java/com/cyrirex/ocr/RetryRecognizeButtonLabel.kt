/*
 * Holds a bold "重试识别" (retry recognition) label. Size and color are not set, so they come from the
 * surrounding text style and content color.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val RetryRecognizeButtonLabel: @Composable RowScope.() -> Unit =
    { Text("重试识别", fontWeight = FontWeight.Bold) }
