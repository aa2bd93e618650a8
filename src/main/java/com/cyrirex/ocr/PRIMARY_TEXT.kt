package com.cyrirex.ocr

import androidx.compose.ui.graphics.Color

/** Main text: titles, search text, icons. */
internal val PRIMARY_TEXT = Color(0xFF101828)
