package com.cyrirex.ocr

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Top bar without a selection: back, the hint, and the adjust button, usable once there are
 * regions and nothing is running.
 */
@Composable
internal fun RecognitionTopBar(
    busy: Boolean,
    hasRegions: Boolean,
    adjustmentLabel: String,
    onBack: () -> Unit,
    onToggleAdjustment: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxWidth(), color = Color.White) {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.semantics { contentDescription = "返回" },
                content = BackArrowIconContent,
            )
            // The hint shows once recognition has given regions to tap.
            Text(
                text = if (hasRegions && !busy) "点选截图中的高亮文字" else "",
                modifier = Modifier.weight(1f),
                color = PRIMARY_TEXT,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            IconButton(
                onClick = onToggleAdjustment,
                enabled = hasRegions && !busy,
                modifier = Modifier.semantics { contentDescription = adjustmentLabel },
            ) {
                RecognitionTopBarIcon(hasRegions = hasRegions, busy = busy)()
            }
        }
    }
}
