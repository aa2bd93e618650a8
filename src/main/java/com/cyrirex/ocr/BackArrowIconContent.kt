/*
 * Stores a composable lambda that draws BackArrowIcon tinted with PRIMARY_TEXT.
 */
package com.cyrirex.ocr

import androidx.compose.runtime.Composable

internal val BackArrowIconContent: @Composable () -> Unit =
    { BackArrowIcon(PRIMARY_TEXT) }
