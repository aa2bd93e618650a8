/*
 * Repeats CancelButtonLabel exactly: a bold "取消" label in PRIMARY_TEXT, stored as its own RowScope
 * lambda.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val CancelButtonLabelAlt: @Composable RowScope.() -> Unit =
    { Text("取消", color = PRIMARY_TEXT, fontWeight = FontWeight.Bold) }
