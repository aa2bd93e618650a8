/*
 * Holds one platform entry's display data: optional key and detail, a label, accent colours and an
 * enabled flag that defaults to true.
 */
package com.cyrirex.ocr

import androidx.compose.ui.graphics.Color

internal data class PlatformEntry(
    val key: String?,
    val label: String,
    val accentColor: Color,
    val accentContentColor: Color,
    val detail: String? = null,
    val enabled: Boolean = true
)
