package com.cyrirex.ocr

import androidx.compose.ui.geometry.Rect

/**
 * The region's box in image pixels, scaled and shifted to where the fitted screenshot is drawn.
 */
internal fun mapRegionToScreen(
    region: OcrTextAssembler.TextRegion,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
): Rect = Rect(
    left = region.left * scale + offsetX,
    top = region.top * scale + offsetY,
    right = region.right * scale + offsetX,
    bottom = region.bottom * scale + offsetY,
)
