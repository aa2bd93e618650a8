package com.cyrirex.ocr

/**
 * The steps that the usage guide names, each drawn as its own icon.
 */
internal enum class UsageGuideIcon {
    Screenshot,
    Share,
    SelectText
}
