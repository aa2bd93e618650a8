package com.cyrirex.ocr

import androidx.compose.ui.graphics.Color

/** Labels and hints; the same grey as an inactive adjustment badge. */
internal val SECONDARY_TEXT = Color(0xFF667085)
