/*
 * Matches RecheckButtonLabel: a bold 15sp "重新检查" label with inherited color, kept as a separate
 * RowScope lambda.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val RecheckButtonLabelAlt: @Composable RowScope.() -> Unit =
    { Text("重新检查", fontSize = 15.sp, fontWeight = FontWeight.Bold) }
