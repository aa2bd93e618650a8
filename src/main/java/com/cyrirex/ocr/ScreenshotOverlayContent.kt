/*
 * Shows a captured screenshot scaled to fit the available space, with a dimmed overlay that cuts
 * out and outlines OCR text regions. It also adds a full-screen tap layer, one accessibility box
 * per region, and a top bar, status card and bottom sheet chosen from the current state. The
 * invoke extension filters the regions by the show-all flag, optionally merges two-line regions,
 * and maps each one to screen coordinates using one uniform scale and centring offsets. That
 * single mapped list is then reused for drawing, tap targets, semantics and finding the selected
 * region. The selection comes in as selectedRegion with callbacks to change it, while sheet
 * visibility is the shared MutableState showAdjustmentSheet, which this code and the tap and
 * semantics helpers write directly.
 */
package com.cyrirex.ocr

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Holds the screenshot, the recognized regions, display flags, the current selection and the UI
 * callbacks; showAdjustmentSheet is the only state written here.
 */
internal class ScreenshotOverlayContent(
    private val screenshot: Bitmap,
    private val showAllRegions: Boolean,
    private val regions: List<OcrTextAssembler.TextRegion>,
    private val twoLineMergeEnabled: Boolean,
    private val selectedRegion: OcrTextAssembler.TextRegion?,
    private val onClearSelection: () -> Unit,
    private val showAdjustmentSheet: MutableState<Boolean>,
    private val onRegionSelected: (OcrTextAssembler.TextRegion) -> Unit,
    private val busy: Boolean,
    private val handleBack: () -> Unit,
    private val statusMessage: String,
    private val onRetry: () -> Unit,
    private val onBackToHome: () -> Unit,
    private val onToggleShowAll: () -> Unit,
    private val onCopySearchText: (String) -> Unit,
    private val onOpenPlatform: (String, String) -> Unit,
    private val onToggleTwoLineMerge: () -> Unit
) {
    /**
     * Children stack in declaration order (image, dim canvas, tap catcher, semantics boxes, top
     * bar, centred card, bottom sheet), so later ones draw on top and are hit-tested first.
     */
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val density = LocalDensity.current
        val maxWidthPx = with(density) { maxWidth.toPx() }
        val maxHeightPx = with(density) { maxHeight.toPx() }
        // Clamping each size to at least 1 keeps the scale division finite for an empty bitmap.
        val imageWidth = max(1, screenshot.width).toFloat()
        val imageHeight = max(1, screenshot.height).toFloat()
        // The smaller axis ratio keeps the whole image visible without distortion. Example: a
        // 1080x2400 screenshot in a 1000x2000 px box gives min(0.926, 0.833) = 0.833, so it is
        // shown at 900x2000 with displayLeft 50 and displayTop 0.
        val fitScale = min(maxWidthPx / imageWidth, maxHeightPx / imageHeight)
        val displayWidth = imageWidth * fitScale
        val displayHeight = imageHeight * fitScale
        val displayLeft = (maxWidthPx - displayWidth) / 2f
        val displayTop = (maxHeightPx - displayHeight) / 2f
        // Hidden regions are dropped unless show-all is on. Drawing, taps and semantics all use
        // this list, so a hidden region cannot be drawn or tapped.
        val visibleForClick = if (showAllRegions) regions else regions.filter { it.visibleByDefault }
        // Merging runs after filtering, so only visible regions are combined.
        val displayRegions = if (twoLineMergeEnabled) {
            OcrTextAssembler.mergeTwoLineRegions(visibleForClick)
        } else {
            visibleForClick
        }
        // The index is the position in the displayed list, not in the original regions list.
        val mappedRegions = displayRegions.mapIndexed { index, region ->
            val displayRect = mapRegionToScreen(
                region = region,
                scale = fitScale,
                offsetX = displayLeft,
                offsetY = displayTop
            )
            // The visible rect is used for drawing, while hitRect comes from expandedHitRect,
            // which is given a 48dp minimum touch size and the screen bounds.
            MappedTextRegion(
                index = index,
                region = region,
                rect = displayRect,
                hitRect = expandedHitRect(
                    rect = displayRect,
                    minTouchSizePx = with(density) { 48.dp.toPx() },
                    screenWidth = maxWidthPx,
                    screenHeight = maxHeightPx
                )
            )
        }
        // The selection is found by comparing with sameTextRegion against the displayed list. If
        // the selected region is filtered out, this is null and the UI falls back to the
        // unselected top bar and sheets.
        val currentSelectedRegion = mappedRegions.firstOrNull { sameTextRegion(it.region, selectedRegion) }
        // The platform sheet is capped at 74% of the available height.
        val sheetMaxHeight = with(density) { (maxHeightPx * 0.74f).toDp() }
        val imageBitmap = screenshot.asImageBitmap()

        // Remembered on the offsets so the placement lambda is rebuilt only when the layout
        // changes.
        val imageOffset: Density.() -> IntOffset = remember(displayLeft, displayTop) {
            { IntOffset(displayLeft.roundToInt(), displayTop.roundToInt()) }
        }
        Image(
            bitmap = imageBitmap,
            contentDescription = "截图",
            modifier = Modifier
                .offset(imageOffset)
                .width(with(density) { displayWidth.toDp() })
                .height(with(density) { displayHeight.toDp() }),
            contentScale = ContentScale.FillBounds
        )

        // Offscreen compositing makes the BlendMode.Clear cut-outs erase only this dim layer, so
        // the screenshot underneath shows through instead of being cleared as well.
        val dimLayer: GraphicsLayerScope.() -> Unit = remember { { compositingStrategy = CompositingStrategy.Offscreen } }
        val drawDim: DrawScope.() -> Unit = remember(mappedRegions, selectedRegion) {
            {
                // The whole area is dimmed first; each region is then cleared and outlined on top
                // of it.
                drawRect(color = Color.Black.copy(alpha = 0.52f), size = size)
                mappedRegions.forEach { mapped ->
                    val cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
                    val isSelected = sameTextRegion(mapped.region, selectedRegion)
                    // Cut the region out of the dim layer so the screenshot shows through
                    drawRoundRect(
                        color = Color.Transparent,
                        topLeft = Offset(mapped.rect.left, mapped.rect.top),
                        size = Size(mapped.rect.width, mapped.rect.height),
                        cornerRadius = cornerRadius,
                        blendMode = BlendMode.Clear
                    )
                    // A selected region gets a wide translucent halo under its solid 3dp stroke;
                    // other regions get only a thin white stroke.
                    if (isSelected) {
                        drawRoundRect(
                            color = SELECTED_REGION_COLOR.copy(alpha = 0.28f),
                            topLeft = Offset(mapped.rect.left, mapped.rect.top),
                            size = Size(mapped.rect.width, mapped.rect.height),
                            cornerRadius = cornerRadius,
                            style = Stroke(width = 7.dp.toPx())
                        )
                    }
                    drawRoundRect(
                        color = if (isSelected) SELECTED_REGION_COLOR else Color.White.copy(alpha = 0.72f),
                        topLeft = Offset(mapped.rect.left, mapped.rect.top),
                        size = Size(mapped.rect.width, mapped.rect.height),
                        cornerRadius = cornerRadius,
                        style = Stroke(width = if (isSelected) 3.dp.toPx() else 1.5.dp.toPx())
                    )
                }
            }
        }
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(dimLayer),
            onDraw = drawDim
        )

        // Rebuilt when the targets, the selection or the callbacks change, so the handler never
        // works on stale rectangles.
        val pointerInputBlock: suspend PointerInputScope.() -> Unit = remember(
            mappedRegions,
            selectedRegion,
            onClearSelection,
            showAdjustmentSheet,
            onRegionSelected
        ) {
            ScreenshotOverlayTapHandler(
                targets = mappedRegions,
                selectedRegion = selectedRegion,
                onClearSelection = onClearSelection,
                onRegionSelected = onRegionSelected,
                showAdjustmentSheet = showAdjustmentSheet
            )
        }
        // Catches taps anywhere on screen, including outside any region. Its keys restart the
        // gesture coroutine when the mapped regions or the selection change.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(mappedRegions, selectedRegion, block = pointerInputBlock)
        )

        // These boxes match each hitRect and carry only semantics, so accessibility services see
        // one node per region. They have no pointer modifier, so touches fall through to the
        // full-screen tap box.
        mappedRegions.forEach { mapped ->
            val selected = sameTextRegion(selectedRegion, mapped.region)
            val clickOffset: Density.() -> IntOffset = remember(mapped) {
                { IntOffset(mapped.hitRect.left.roundToInt(), mapped.hitRect.top.roundToInt()) }
            }
            // Remembered per region and keyed on its selection state and callbacks, so a node's
            // actions always match the current selection.
            val regionSemantics: SemanticsPropertyReceiver.() -> Unit = remember(mapped, selected, onClearSelection, showAdjustmentSheet, onRegionSelected) {
                ScreenshotOverlaySemanticsLambda(mapped, selected, onClearSelection, onRegionSelected, showAdjustmentSheet)
            }
            Box(
                modifier = Modifier
                    .offset(clickOffset)
                    .width(with(density) { mapped.hitRect.width.toDp() })
                    .height(with(density) { mapped.hitRect.height.toDp() })
                    .semantics(mergeDescendants = false, properties = regionSemantics)
            )
        }

        // With no displayed selection, the recognition bar is shown and its label reflects whether
        // the adjustment sheet is open.
        if (currentSelectedRegion == null) {
            // Clears any selection first, then opens the adjustment sheet, or closes it when open.
            val toggleAdjustmentSheet = remember(onClearSelection, showAdjustmentSheet) {
                {
                    onClearSelection()
                    showAdjustmentSheet.value = !showAdjustmentSheet.value
                }
            }
            RecognitionTopBar(
                busy = busy,
                hasRegions = regions.isNotEmpty(),
                adjustmentLabel = if (showAdjustmentSheet.value) "关闭调整识别" else "取消当前截图",
                onBack = handleBack,
                onToggleAdjustment = toggleAdjustmentSheet,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        } else {
            SelectionTopBar(
                onBack = handleBack,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }

        when {
            // The first matching branch wins: progress beats failure, and failure beats the
            // empty-filter card.
            busy -> RecognitionProgressCard(
                statusMessage = statusMessage,
                modifier = Modifier.align(Alignment.Center)
            )
            // Recognition produced no regions at all, so the card offers a retry or a way home.
            regions.isEmpty() -> RecognitionFailureCard(
                statusMessage = statusMessage,
                onRetry = onRetry,
                onBackToHome = onBackToHome,
                modifier = Modifier.align(Alignment.Center)
            )
            // Regions exist but none survive the filter, so the card offers to show all of them.
            mappedRegions.isEmpty() -> RecognitionEmptyFilterCard(
                statusMessage = statusMessage,
                onToggleShowAll = onToggleShowAll,
                onBackToHome = onBackToHome,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // An active selection's platform sheet takes priority over the adjustment sheet, so the
        // two never show together.
        if (currentSelectedRegion != null) {
            PlatformActionSheet(
                text = currentSelectedRegion.region,
                statusMessage = statusMessage,
                maxHeight = sheetMaxHeight,
                onDismiss = onClearSelection,
                onCopySearchText = onCopySearchText,
                onOpenPlatform = onOpenPlatform,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        } else if (showAdjustmentSheet.value) {
            // Remembered on the state holder so the sheet receives a stable dismiss lambda.
            val closeAdjustment = remember(showAdjustmentSheet) {
                { showAdjustmentSheet.value = false }
            }
            RecognitionAdjustmentSheet(
                statusMessage = statusMessage,
                showAllRegions = showAllRegions,
                twoLineMergeEnabled = twoLineMergeEnabled,
                onDismiss = closeAdjustment,
                onToggleShowAll = onToggleShowAll,
                onToggleTwoLineMerge = onToggleTwoLineMerge,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}
