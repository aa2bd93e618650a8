/*
 * Close button that calls onDismiss on click. It draws a plain × character as text instead of an
 * icon and carries its own content description.
 */
package com.cyrirex.ocr

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp

internal class UsageGuideCloseButton(
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onDismiss,
            modifier = Modifier.semantics(mergeDescendants = false) {
                // Screen readers announce this label for the button.
                contentDescription = "关闭使用示例"
            },
        ) {
            // The line height equals the font size, so the glyph adds no extra vertical space
            // inside the button.
            Text(
                text = "×",
                color = PRIMARY_TEXT,
                fontSize = 20.sp,
                lineHeight = 20.sp,
            )
        }
    }
}
