package com.cyrirex.ocr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Card over the screenshot when no region is shown: the status line, one action and a way home.
 */
@Composable
internal fun RecognitionNoticeCard(
    statusMessage: String,
    actionLabel: @Composable RowScope.() -> Unit,
    onAction: () -> Unit,
    onBackToHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.padding(24.dp), shape = RoundedCornerShape(16.dp), color = Color.White) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(statusMessage, color = PRIMARY_TEXT, textAlign = TextAlign.Center)
            Button(onClick = onAction, content = actionLabel)
            TextButton(onClick = onBackToHome) {
                Text("返回首页", color = SECONDARY_TEXT)
            }
        }
    }
}
