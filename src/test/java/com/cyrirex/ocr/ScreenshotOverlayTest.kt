/*
 * Shares a generated menu screenshot through AppDriver and exercises the overlay on it: selecting
 * and clearing a region, copying, starting a platform search, the adjustment sheet, retrying, and
 * back navigation. Overlay nodes are found by their "识别文字：" content descriptions, and every tap
 * settles, so view-model values can be asserted straight after. Recognition runs once per launch,
 * and ocrRequestId counts it.
 */
package com.cyrirex.ocr

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Selecting, copying, opening a platform and adjusting recognition, each on a shared screenshot
 * that the OCR stand-in has recognised.
 */
@RunWith(AndroidJUnit4::class)
class ScreenshotOverlayTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The menu has four rows; "OCR" is blocked, and "Yangzhou" and "Fried Rice" sit 70 px apart so
     * that they can merge.
     */
    private fun sharedMenu() =
        AppDriver(rule).launch(AppDriver.shareIntent(AppDriver.menuImage(folder.newFile("menu.png"))))

    @Test
    fun tappingARegionSelectsItAndTappingItAgainClearsIt() {
        // Selecting a region sets selectedRegion and the status, and it makes the copy button
        // appear.
        val app = sharedMenu().tap("识别文字：红烧牛肉面")
        assertEquals("红烧牛肉面", app.state.selectedRegion.value?.text)
        assertEquals("已选择搜索词", app.status)
        app.node("复制搜索词").assertExists()

        // Tapping the selected region again clears the selection instead of keeping it.
        app.tap("识别文字：红烧牛肉面")
        assertNull(app.state.selectedRegion.value)
        app.node("复制搜索词").assertDoesNotExist()

        // The accessibility click does what a tap does.
        app.node("识别文字：Fried Rice").performSemanticsAction(SemanticsActions.OnClick)
        // performSemanticsAction bypasses the driver's tap, so settle is called by hand.
        app.settle()
        assertEquals("Fried Rice", app.state.selectedRegion.value?.text)
    }

    @Test
    fun copyPutsTheSearchTextOnTheClipboard() {
        val app = sharedMenu().tap("识别文字：红烧牛肉面").tap("复制搜索词")
        val clipboard = app.activity.getSystemService(ClipboardManager::class.java)
        // The clip's first item holds the selected region's text unchanged.
        assertEquals("红烧牛肉面", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制搜索词", app.status)
    }

    @Test
    fun platformButtonOpensTheAppSearchOrReportsTheAppMissing() {
        // The platform button starts an ACTION_VIEW with the same URL and package that
        // PlatformRoutes builds for the selected text.
        val app = sharedMenu().tap("识别文字：红烧牛肉面").tap("美团外卖")
        val target = PlatformRoutes.createLaunchTarget("meituan_waimai", "红烧牛肉面")!!
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(target.url, started.dataString)
        assertEquals(target.packageName, started.`package`)

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no installed activity handles. The next platform button must catch this and set the
        // status instead of crashing.
        shadowOf(app.activity.application).checkActivities(true)
        app.tap("京东外卖")
        assertEquals("无法打开目标 APP", app.status)
    }

    @Test
    fun adjustmentShowsBlockedTextAndMergesTwoLineTitles() {
        val app = sharedMenu()
        app.node("识别文字：OCR").assertDoesNotExist()
        // The top-bar "取消当前截图" button opens the adjustment sheet, where "显示全部文字" brings back
        // blocked regions such as "OCR".
        app.tap("取消当前截图").tap("显示全部文字")
        app.node("识别文字：OCR").assertExists()

        // Merging replaces both rows with one region, so the single "Yangzhou" node disappears.
        app.tap("合并两行标题")
        assertEquals("已合并相邻标题", app.status)
        app.node("识别文字：Yangzhou Fried Rice").assertExists()
        app.node("识别文字：Yangzhou").assertDoesNotExist()

        // While the sheet is open, the top-bar button is labelled and acts as its close.
        app.tap("关闭调整识别")
        app.node("调整识别").assertDoesNotExist()
        app.node("取消当前截图").assertExists()
    }

    @Test
    fun mergeReportsWhenNoTwoRowsCanMerge() {
        // The only rows are far apart, and "OCR" is blocked, so no pair qualifies and the status
        // reports it.
        val image = AppDriver.textImage(folder.newFile("dish.png"), 720, 1280, "红烧牛肉面" to 300, "OCR" to 520)
        val app = AppDriver(rule).launch(AppDriver.shareIntent(image))
        app.tap("取消当前截图").tap("合并两行标题")
        assertEquals("找不到适合合并的两行", app.status)
    }

    @Test
    fun retryRecognisesTheShownScreenshotAgain() {
        val image = AppDriver.textImage(folder.newFile("blank.png"), 720, 1280)
        val app = AppDriver(rule).launch(AppDriver.shareIntent(image))
        assertEquals("没有识别到可点文字", app.status)
        val shown = app.state.screenshotBitmap.value
        // The request id is read before retrying so that exactly one more recognition can be
        // asserted.
        val request = app.state.ocrRequestId
        // Reading the shared file again would now fail: retry must use the bitmap on screen.
        image.delete()

        app.tap("重试识别")
        // The id grows by one, and the screenshot is the same bitmap object, so recognition ran
        // again on the shown image without reading the deleted file.
        assertEquals(request + 1, app.state.ocrRequestId)
        assertSame(shown, app.state.screenshotBitmap.value)
        assertEquals("没有识别到可点文字", app.status)
    }

    @Test
    fun backClearsTheSelectionThenClosesTheSheetThenGoesHome() {
        // Back is handled in layers: a selection is cleared first, while the screenshot stays.
        val app = sharedMenu().tap("识别文字：红烧牛肉面")
        app.pressBack()
        assertNull(app.state.selectedRegion.value)
        app.node("截图").assertExists()

        app.tap("取消当前截图")
        app.node("调整识别").assertExists()
        // "返回" closes the sheet and leaves the screenshot shown.
        app.tap("返回")
        app.node("调整识别").assertDoesNotExist()
        app.node("截图").assertExists()

        // With nothing selected and no sheet open, back drops the screenshot and returns home with
        // the home status, not the first-launch one.
        app.pressBack()
        assertNull(app.state.screenshotBitmap.value)
        assertEquals("截图后分享给外卖去哪点", app.status)
        app.node("选择截图").assertExists()
    }
}
