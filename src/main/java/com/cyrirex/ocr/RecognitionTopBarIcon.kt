/*
 * Composable value that draws the adjust icon, tinted from two flags.
 */
package com.cyrirex.ocr

import androidx.compose.runtime.Composable

internal class RecognitionTopBarIcon(
    private val hasRegions: Boolean,
    private val busy: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Dimmed whenever busy or without regions.
        val tint = if (hasRegions && !busy) PRIMARY_TEXT else SECONDARY_TEXT.copy(alpha = 0.38f)
        AdjustIcon(color = tint)
    }
}
