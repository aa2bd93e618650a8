/*
 * Pairs an OCR text region and its index with two Compose rectangles, rect and hitRect.
 */
package com.cyrirex.ocr

import androidx.compose.ui.geometry.Rect

internal data class MappedTextRegion(
    val index: Int,
    val region: OcrTextAssembler.TextRegion,
    val rect: Rect,
    val hitRect: Rect
)
