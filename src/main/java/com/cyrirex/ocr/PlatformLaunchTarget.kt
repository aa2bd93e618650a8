/*
 * Pairs a deep-link URL with an optional package to open it in.
 */
package com.cyrirex.ocr

data class PlatformLaunchTarget(
    val url: String,
    val packageName: String? = null
)
