/*
 * Shares generated PNGs with AppDriver.shareIntent and checks what recognition leaves in
 * OcrShareViewModel and on screen. Launching with a share intent settles until recognition ends,
 * so each assert sees the finished result. The error test reuses one driver, and each launch
 * closes the previous activity.
 */
package com.cyrirex.ocr

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith

/** A shared screenshot, recognised by the OCR stand-in, and the shared image's errors. */
@RunWith(AndroidJUnit4::class)
class RecognitionTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun sharedScreenshotComesBackAsHighlightedRegions() {
        // "OCR" is recognised but blocked, so it stays in textRegions while getting no tappable
        // node.
        val image = AppDriver.textImage(folder.newFile("dish.png"), 720, 1280, "红烧牛肉面" to 300, "OCR" to 520)
        val app = AppDriver(rule).launch(AppDriver.shareIntent(image))
        assertEquals("点选截图中的高亮文字", app.status)
        // Regions are kept in top-to-bottom order, and visibleByDefault marks which of them get an
        // overlay node.
        assertEquals(
            listOf("红烧牛肉面" to true, "OCR" to false),
            app.state.textRegions.map { it.text to it.visibleByDefault },
        )
        app.node("识别文字：红烧牛肉面").assertExists()
        app.node("识别文字：OCR").assertDoesNotExist()
        app.node("点选截图中的高亮文字").assertExists()
    }

    @Test
    fun sharedImageErrorsGiveTheirMessages() {
        val app = AppDriver(rule)
        val notAnImage = folder.newFile("notes.png").apply { writeText("not an image") }
        app.launch(AppDriver.shareIntent(notAnImage))
        // Bytes that do not decode as an image leave no screenshot in the view model.
        assertEquals("无法读取图片", app.status)
        assertNull(app.state.screenshotBitmap.value)

        // 1000 by 200 is a 5:1 ratio, and RulesTest shows 4:1 is the limit, so the image is
        // refused as too long before recognition.
        app.launch(AppDriver.shareIntent(AppDriver.textImage(folder.newFile("long.png"), 1000, 200)))
        assertEquals(ImageInputRules.TOO_LONG_MESSAGE, app.status)

        // An all-white image decodes and passes the size rules, but yields no text, so the retry
        // control is offered.
        app.launch(AppDriver.shareIntent(AppDriver.textImage(folder.newFile("blank.png"), 720, 1280)))
        assertEquals("没有识别到可点文字", app.status)
        app.node("重试识别").assertExists()
    }
}
