/*
 * Draws the same BackArrowIcon in PRIMARY_TEXT as BackArrowIconContent, through a separate stored
 * lambda.
 */
package com.cyrirex.ocr

import androidx.compose.runtime.Composable

internal val BackArrowIconContentAlt: @Composable () -> Unit =
    { BackArrowIcon(PRIMARY_TEXT) }
