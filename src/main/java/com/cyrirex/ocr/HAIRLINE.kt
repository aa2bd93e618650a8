package com.cyrirex.ocr

import androidx.compose.ui.graphics.Color

/** Thin borders and dividers. */
internal val HAIRLINE = Color(0xFFE4E7EC)
