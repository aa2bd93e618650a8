/*
 * Holds a bold 15sp "检查更新" (check for updates) label. No color is set, so Material3 Text falls
 * back to the surrounding content color.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val CheckUpdateButtonLabel: @Composable RowScope.() -> Unit =
    { Text("检查更新", fontSize = 15.sp, fontWeight = FontWeight.Bold) }
