package com.cyrirex.ocr

import androidx.annotation.DrawableRes

/**
 * imageRes must be a drawable resource id.
 */
internal data class UsageGuidePage(
    @DrawableRes val imageRes: Int,
    val imageDescription: String,
    val title: String,
    val description: String
)
