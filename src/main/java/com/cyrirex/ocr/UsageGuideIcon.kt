package com.cyrirex.ocr

/**
 * File-private, so only code in this file can use it.
 */
private enum class UsageGuideIcon {
    Screenshot,
    Share,
    SelectText
}
