/*
 * Renders the selected region's text as a labelled search term, beside a square outlined button
 * that hands the same text to onCopySearchText. The text column takes whatever width the button
 * leaves, and the term is cut to two lines. Both values are fixed at construction, so showing a
 * different selection needs a new instance.
 */
package com.cyrirex.ocr

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SearchTextRow(
    private val onCopySearchText: (String) -> Unit,
    private val selectedRegion: OcrTextAssembler.TextRegion,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The end padding is smaller than the start padding. The button's own outline supplies
        // space on that side.
        Row(
            modifier = Modifier.padding(start = 14.dp, top = 11.dp, end = 8.dp, bottom = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With weight(1f), the column fills the row minus the 44dp button and the 10dp gap.
            // Long text therefore wraps or ellipsizes instead of pushing the button out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Small fixed label in the secondary colour above the term.
                Text(
                    text = "搜索词",
                    color = SECONDARY_TEXT,
                    fontSize = 11.sp,
                    lineHeight = 15.sp,
                )
                // Beyond two lines the visible text ends in an ellipsis. The button still copies
                // the full string.
                Text(
                    text = selectedRegion.text,
                    color = PRIMARY_TEXT,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The click passes the whole selectedRegion.text, not the truncated text that is
            // shown.
            OutlinedButton(
                onClick = { onCopySearchText(selectedRegion.text) },
                modifier = Modifier
                    .size(44.dp)
                    .semantics(mergeDescendants = false) {
                        // Gives the button a spoken label, since its only content is an icon.
                        contentDescription = "复制搜索词"
                    },
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = PRIMARY_TEXT,
                ),
                border = BorderStroke(1.dp, HAIRLINE),
                contentPadding = PaddingValues(0.dp),
            ) {
                // Zero content padding keeps the 16dp icon centred in the 44dp square.
                CopyIcon(
                    color = PRIMARY_TEXT,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}
