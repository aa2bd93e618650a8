/*
 * Renders a small bold padded label whose text and colour both follow a single on/off flag, as a
 * composable object that is called rather than declared as a function.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AdjustmentRowLambda(
    val active: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The flag picks one of two fixed labels, and the same flag picks white or the fixed
        // colour below, so text and colour always switch together.
        val text: String = if (active) {
            "\u5df2\u5f00\u542f"
        } else {
            "\u5173\u95ed"
        }
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
            color = if (active) Color.White else Color(0xFF667085),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
