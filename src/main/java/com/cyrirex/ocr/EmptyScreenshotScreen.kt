package com.cyrirex.ocr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Home screen: status line, picking a screenshot, the usage guide and the update section. It keeps
 * clear of the system bars, which the activity draws edge to edge.
 */
@Composable
internal fun EmptyScreenshotScreen(
    statusMessage: String,
    busy: Boolean,
    ocrFailed: Boolean,
    updateState: AppUpdateUiState,
    showUsageGuide: Boolean,
    onPickImage: () -> Unit,
    onCheckUpdate: () -> Unit,
    onDownloadUpdate: (AppUpdateRelease) -> Unit,
    onShowUsageGuide: () -> Unit,
    onDismissUsageGuide: () -> Unit,
    onBack: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("外卖去哪点", color = PRIMARY_TEXT, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // A failed read or recognition shows its message in red.
            Text(
                text = statusMessage,
                color = if (ocrFailed) Color(0xFFD92D20) else SECONDARY_TEXT,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
            Button(onClick = onPickImage) {
                Text("选择截图", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            if (busy) {
                CircularProgressIndicator()
                OutlinedButton(onClick = onBack, content = CancelButtonLabel)
            }
            TextButton(onClick = onShowUsageGuide) {
                Text("使用示例", color = PRIMARY_TEXT)
            }
            when (updateState) {
                AppUpdateUiState.Idle -> Button(onClick = onCheckUpdate, content = CheckUpdateButtonLabel)
                AppUpdateUiState.Checking, is AppUpdateUiState.Downloading -> LinearProgressIndicator()
                AppUpdateUiState.Current -> OutlinedButton(onClick = onCheckUpdate, content = RecheckButtonLabel)
                is AppUpdateUiState.Failed -> OutlinedButton(onClick = onCheckUpdate, content = RecheckButtonLabelAlt)
                is AppUpdateUiState.Available -> {
                    Text("新版本 ${updateState.release.versionName}", color = PRIMARY_TEXT)
                    Button(
                        onClick = { onDownloadUpdate(updateState.release) },
                        content = DownloadUpdateButtonLabel,
                    )
                }
                // The installer has been handed the APK; the status line tells the rest.
                is AppUpdateUiState.Ready -> Unit
            }
        }
        if (showUsageGuide) UsageGuide(onDismiss = onDismissUsageGuide)
    }
}
