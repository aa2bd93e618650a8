package com.cyrirex.ocr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Card shown while recognition runs: progress and the status line. */
@Composable
internal fun RecognitionProgressCard(
    statusMessage: String,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.padding(24.dp), shape = RoundedCornerShape(16.dp), color = Color.White) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator()
            Text(statusMessage, color = PRIMARY_TEXT)
        }
    }
}
