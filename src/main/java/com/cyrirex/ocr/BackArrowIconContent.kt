package com.cyrirex.ocr

import androidx.compose.runtime.Composable

private val BackArrowIconContent: @Composable () -> Unit =
    { BackArrowIcon(PRIMARY_TEXT) }
