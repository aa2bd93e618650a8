package com.cyrirex.ocr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Bottom sheet for the selected region: its search text with a copy button, one button per
 * delivery app that PlatformRoutes knows, the status line and cancel.
 */
@Composable
internal fun PlatformActionSheet(
    text: OcrTextAssembler.TextRegion,
    statusMessage: String,
    maxHeight: Dp,
    onDismiss: () -> Unit,
    onCopySearchText: (String) -> Unit,
    onOpenPlatform: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val platforms = listOf(
        PlatformEntry("taobao_flash", "淘宝闪购", Color(0xFFFF6A00), Color.White),
        PlatformEntry("meituan_waimai", "美团外卖", Color(0xFFFFD100), PRIMARY_TEXT),
        PlatformEntry("meituan_app_waimai", "美团", Color(0xFFFFD100), PRIMARY_TEXT, detail = "App 内外卖"),
        PlatformEntry("jd_waimai", "京东外卖", Color(0xFFE1251B), Color.White),
        PlatformEntry("jd_app_miaosong", "京东", Color(0xFFE1251B), Color.White, detail = "App 内秒送"),
    )
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        color = Color.White,
    ) {
        Column(
            modifier = Modifier
                .heightIn(max = maxHeight)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            SearchTextRow(onCopySearchText = onCopySearchText, selectedRegion = text)()
            HorizontalDivider(color = HAIRLINE)
            platforms.forEach { entry ->
                Button(
                    onClick = { entry.key?.let { onOpenPlatform(it, text.text) } },
                    enabled = entry.enabled,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = entry.accentColor,
                        contentColor = entry.accentContentColor,
                    ),
                ) {
                    Text(entry.label, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    entry.detail?.let { Text("  $it", fontSize = 13.sp) }
                }
            }
            Text(
                text = statusMessage,
                modifier = Modifier.padding(horizontal = 14.dp),
                color = SECONDARY_TEXT,
                fontSize = 13.sp,
            )
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
                content = CancelButtonLabelAlt,
            )
        }
    }
}
