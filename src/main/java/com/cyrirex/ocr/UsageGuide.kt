package com.cyrirex.ocr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The usage guide over the home screen: the steps, then one page per guide image.
 */
@Composable
internal fun UsageGuide(onDismiss: () -> Unit) {
    val steps = listOf(
        UsageGuideIcon.Screenshot to "截图",
        UsageGuideIcon.Share to "分享到本应用",
        UsageGuideIcon.SelectText to "点选文字",
    )
    val pages = listOf(
        UsageGuidePage(
            imageRes = R.drawable.usage_guide_share,
            imageDescription = "分享截图示例",
            title = "截图后分享",
            description = "在外卖或点评页面截图，从分享菜单选择外卖去哪点，或在首页选择截图。",
        ),
        UsageGuidePage(
            imageRes = R.drawable.usage_guide_select,
            imageDescription = "点选文字示例",
            title = "点选高亮文字",
            description = "点截图中高亮的菜名或店名，复制搜索词，或直接打开外卖 APP 搜索。",
        ),
    )
    Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "使用示例",
                    modifier = Modifier.weight(1f),
                    color = PRIMARY_TEXT,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                UsageGuideCloseButton(onDismiss)()
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                steps.forEach { (icon, label) ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Canvas(modifier = Modifier.size(12.dp)) {
                            when (icon) {
                                UsageGuideIcon.Screenshot -> drawRect(Color(0xFF1570EF))
                                UsageGuideIcon.Share -> drawCircle(Color(0xFF12B76A))
                                UsageGuideIcon.SelectText -> drawRoundRect(
                                    color = SELECTED_REGION_COLOR,
                                    cornerRadius = CornerRadius(3.dp.toPx()),
                                )
                            }
                        }
                        Text(label, color = SECONDARY_TEXT, fontSize = 13.sp)
                    }
                }
            }
            pages.forEach { page ->
                Image(
                    painter = painterResource(page.imageRes),
                    contentDescription = page.imageDescription,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .border(1.dp, HAIRLINE),
                    contentScale = ContentScale.Fit,
                )
                Text(page.title, color = PRIMARY_TEXT, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(page.description, color = SECONDARY_TEXT, fontSize = 14.sp)
            }
        }
    }
}
