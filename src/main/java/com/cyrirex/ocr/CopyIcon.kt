package com.cyrirex.ocr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Copy icon: a solid rounded square. */
@Composable
internal fun CopyIcon(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(16.dp)) {
        drawRoundRect(color = color, cornerRadius = CornerRadius(3.dp.toPx()))
    }
}
