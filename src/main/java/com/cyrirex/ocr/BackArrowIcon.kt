package com.cyrirex.ocr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp

/** Back icon: a solid triangle pointing left. */
@Composable
internal fun BackArrowIcon(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(20.dp)) {
        val arrow = Path().apply {
            moveTo(size.width * 0.72f, size.height * 0.15f)
            lineTo(size.width * 0.22f, size.height * 0.5f)
            lineTo(size.width * 0.72f, size.height * 0.85f)
            close()
        }
        drawPath(arrow, color)
    }
}
