/*
 * Holds a bold "显示全部文字" (show all text) label. It keeps the default font size and inherits its
 * color from the enclosing content.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ShowAllTextButtonLabel: @Composable RowScope.() -> Unit =
    { Text("显示全部文字", fontWeight = FontWeight.Bold) }
