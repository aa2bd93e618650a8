package com.cyrirex.ocr

import androidx.compose.ui.graphics.Color

/** Outline and halo of the selected text region, bright against the dimmed screenshot. */
internal val SELECTED_REGION_COLOR = Color(0xFFFFB020)
