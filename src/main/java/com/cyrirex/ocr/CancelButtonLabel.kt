/*
 * Holds a bold "取消" (cancel) label in PRIMARY_TEXT color, typed with a RowScope receiver to fit
 * Material3 button content slots.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val CancelButtonLabel: @Composable RowScope.() -> Unit =
    { Text("取消", color = PRIMARY_TEXT, fontWeight = FontWeight.Bold) }
