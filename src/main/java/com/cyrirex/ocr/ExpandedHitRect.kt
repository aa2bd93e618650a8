package com.cyrirex.ocr

import androidx.compose.ui.geometry.Rect

/**
 * The rect grown to at least minTouchSizePx each way and kept on screen, as touch target.
 */
internal fun expandedHitRect(
    rect: Rect,
    minTouchSizePx: Float,
    screenWidth: Float,
    screenHeight: Float,
): Rect {
    val bounds = RegionHitResolver.expandedTouchBounds(
        bounds = RegionHitResolver.Bounds(rect.left, rect.top, rect.right, rect.bottom),
        minimumTouchSize = minTouchSizePx,
        containerWidth = screenWidth,
        containerHeight = screenHeight,
    )
    return Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)
}
