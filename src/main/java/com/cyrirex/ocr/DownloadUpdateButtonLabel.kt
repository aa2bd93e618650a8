/*
 * Holds a bold 15sp "下载更新" (download update) label. No color is set, so it inherits the enclosing
 * content color, such as a button's.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val DownloadUpdateButtonLabel: @Composable RowScope.() -> Unit =
    { Text("下载更新", fontSize = 15.sp, fontWeight = FontWeight.Bold) }
