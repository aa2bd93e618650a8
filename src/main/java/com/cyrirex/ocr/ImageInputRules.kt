/*
 * Screens an image by file size, dimensions, aspect ratio and pixel count, returning the first
 * Rejection met or null when the image passes; each Rejection carries its user-facing message.
 */
package com.cyrirex.ocr

import kotlin.math.max
import kotlin.math.min

internal object ImageInputRules {
    enum class Rejection(val message: String) {
        INVALID(UNREADABLE_MESSAGE),
        TOO_LONG(TOO_LONG_MESSAGE),
        TOO_LARGE(TOO_LARGE_MESSAGE)
    }

    const val MAX_PIXEL_COUNT: Long = 16_000_000
    const val MAX_FILE_BYTES: Long = 25L * 1024L * 1024L
    const val MAX_ASPECT_RATIO: Double = 4.0
    const val UNREADABLE_MESSAGE: String = "无法读取图片"
    const val TOO_LONG_MESSAGE: String = "图片过长，请选择长宽比不超过 4:1 的普通截图。"
    const val TOO_LARGE_MESSAGE: String =
        "图片过大，请选择不超过 1600 万像素且不超过 25 MB 的普通截图。"

    fun validateFileSize(fileBytes: Long): Rejection? =
        Rejection.TOO_LARGE.takeIf { fileBytes > MAX_FILE_BYTES }

    /**
     * The default fileBytes of -1 never exceeds the limit, so callers that do not know the size
     * skip the file check.
     */
    fun validate(width: Int, height: Int, fileBytes: Long = -1L): Rejection? {
        validateFileSize(fileBytes)?.let { return it }
        if (width <= 0 || height <= 0) return Rejection.INVALID
        // Example: 1080×4800 gives 4800 / 1080 ≈ 4.44, which is above 4.0, so TOO_LONG is returned
        // before the pixel count is checked.
        val aspectRatio = max(width, height).toDouble() / min(width, height).toDouble()
        if (aspectRatio > MAX_ASPECT_RATIO) return Rejection.TOO_LONG
        // Multiplying as Long keeps large dimensions from overflowing Int before the comparison.
        val pixelCount = width.toLong() * height.toLong()
        if (pixelCount > MAX_PIXEL_COUNT) return Rejection.TOO_LARGE
        return null
    }
}
