/*
 * Maps a tap point to the index of an on-screen region. expandedTouchBounds grows a region to a
 * minimum touch size, centred on it and kept inside the container. Target carries both the
 * original box and the touch box. resolve prefers regions whose original box holds the point and
 * falls back to touch boxes. Ties are broken by distance and then by index.
 */
package com.cyrirex.ocr

import kotlin.math.max
import kotlin.math.min

object RegionHitResolver {

    data class Bounds(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float
    ) {
        /**
         * Width and height clamp to zero, so an inverted box has no size, while its center stays
         * the midpoint.
         */
        val width: Float get() = max(0f, right - left)
        val height: Float get() = max(0f, bottom - top)
        val centerX: Float get() = (left + right) / 2f
        val centerY: Float get() = (top + bottom) / 2f

        fun contains(x: Float, y: Float): Boolean {
            // Edges are inclusive, so a point on a shared border hits both boxes.
            return x >= left && x <= right && y >= top && y <= bottom
        }
    }

    data class Target(
        val index: Int,
        val originalBounds: Bounds,
        val touchBounds: Bounds
    )

    fun resolve(targets: List<Target>, x: Float, y: Float): Int? {
        /**
         * Touch boxes are checked only when no original box holds the point, so an enlarged box
         * can't take a tap that lands inside a neighbour.
         */
        val direct = targets.filter { it.originalBounds.contains(x, y) }
        val candidates = direct.ifEmpty {
            targets.filter { it.touchBounds.contains(x, y) }
        }
        if (candidates.isEmpty()) return null

        /**
         * The nearest original edge wins, then the nearest center, then the lowest index. Example:
         * two overlapping boxes both contain the point at distance 0, so the one with the closer
         * center wins.
         */
        return candidates.minWithOrNull(
            compareBy<Target> { squaredDistanceToBounds(it.originalBounds, x, y) }
                .thenBy { squaredDistanceToCenter(it.originalBounds, x, y) }
                .thenBy { it.index }
        )?.index
    }

    fun expandedTouchBounds(
        bounds: Bounds,
        minimumTouchSize: Float,
        containerWidth: Float,
        containerHeight: Float
    ): Bounds {
        // Example: a 10x10 box centred at (5,5), minimum 48, container 100x200, gives a 48x48 box
        // starting at -19. fitStart clamps that start to 0, giving bounds 0..48.
        val touchWidth = min(max(bounds.width, minimumTouchSize), max(0f, containerWidth))
        val touchHeight = min(max(bounds.height, minimumTouchSize), max(0f, containerHeight))
        val left = fitStart(bounds.centerX - touchWidth / 2f, touchWidth, containerWidth)
        val top = fitStart(bounds.centerY - touchHeight / 2f, touchHeight, containerHeight)
        return Bounds(left, top, left + touchWidth, top + touchHeight)
    }

    private fun fitStart(start: Float, length: Float, containerLength: Float): Float {
        // A box that fills or exceeds the container starts at 0, which also keeps coerceIn from
        // getting an empty range, where it would throw.
        if (containerLength <= length) return 0f
        return start.coerceIn(0f, containerLength - length)
    }

    private fun squaredDistanceToBounds(bounds: Bounds, x: Float, y: Float): Float {
        // Distance on each axis is zero within the span, so any point inside the box scores 0.
        val dx = when {
            x < bounds.left -> bounds.left - x
            x > bounds.right -> x - bounds.right
            else -> 0f
        }
        val dy = when {
            y < bounds.top -> bounds.top - y
            y > bounds.bottom -> y - bounds.bottom
            else -> 0f
        }
        return dx * dx + dy * dy
    }

    private fun squaredDistanceToCenter(bounds: Bounds, x: Float, y: Float): Float {
        val dx = bounds.centerX - x
        val dy = bounds.centerY - y
        return dx * dx + dy * dy
    }
}
