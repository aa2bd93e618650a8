package com.cyrirex.ocr

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.stateDescription

internal object ScreenshotOverlayCallbacks {
    /**
     * What one overlay region tells accessibility services, with a click action that mirrors a
     * tap on it.
     */
    fun onSemantics(
        mapped: MappedTextRegion,
        selected: Boolean,
        onClearSelection: () -> Unit,
        onRegionSelected: (OcrTextAssembler.TextRegion) -> Unit,
        showAdjustmentSheet: MutableState<Boolean>,
        receiver: SemanticsPropertyReceiver,
    ) = with(receiver) {
        role = Role.Button
        contentDescription = "识别文字：${mapped.region.text}"
        this.selected = selected
        stateDescription = if (selected) "已选择" else "未选择"
        // Mirrors the tap behaviour. A selected region clears the selection, and any
        // other region closes the adjustment sheet before it is selected. Returning
        // true reports the action as handled.
        onClick(label = if (selected) "取消选择" else "选择文字") {
            if (selected) {
                onClearSelection()
            } else {
                showAdjustmentSheet.value = false
                onRegionSelected(mapped.region)
            }
            true
        }
    }
}
