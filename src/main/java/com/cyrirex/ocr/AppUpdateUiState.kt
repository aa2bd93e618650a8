/*
 * Models each stage of the app-update flow as a sealed hierarchy, so a `when` over it must cover
 * every case; release-bearing states keep the release, and Ready also holds an APK file.
 */
package com.cyrirex.ocr

import java.io.File

internal sealed class AppUpdateUiState {
    data object Idle : AppUpdateUiState()
    data object Checking : AppUpdateUiState()
    data object Current : AppUpdateUiState()
    data class Available(val release: AppUpdateRelease) : AppUpdateUiState()
    data class Downloading(val release: AppUpdateRelease) : AppUpdateUiState()
    data class Ready(
        val release: AppUpdateRelease,
        val apkFile: File
    ) : AppUpdateUiState()
    data class Failed(val message: String) : AppUpdateUiState()
}
