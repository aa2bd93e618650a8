/*
 * Immutable record of one update manifest, filled and validated by AppUpdateManager's parser.
 */
package com.cyrirex.ocr

data class AppUpdateRelease(
    val name: String,
    val versionName: String,
    val versionCode: Int,
    val tag: String,
    val apkUrl: String,
    val sha256: String,
    val sizeBytes: Long,
    val publishedAt: String,
)
