/*
 * Checks the home screen through AppDriver: the usage guide's first-launch display and its
 * reopening, the picker request and its answer, and which update controls each AppUpdateUiState
 * shows. The picker test answers the request that the app started, as the system would. The update
 * test writes the state straight into the view model, so the network is never involved.
 */
package com.cyrirex.ocr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The usage guide, picking a screenshot, and the update section's controls. */
@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun usageGuideShowsOnFirstLaunchAndReopensFromItsButton() {
        val app = AppDriver(rule).launch()
        // This status belongs to a first launch; after leaving a screenshot the home status
        // differs, as ScreenshotOverlayTest shows.
        assertEquals("分享或选择截图", app.status)
        app.node("点选高亮文字").assertExists()
        app.tap("关闭使用示例")
        app.node("关闭使用示例").assertDoesNotExist()

        // Relaunching closes the first activity and starts a new one in the same process, so a
        // dismissed guide stays dismissed across activities.
        app.launch()
        app.node("关闭使用示例").assertDoesNotExist()
        app.tap("使用示例")
        app.node("关闭使用示例").assertExists()
    }

    @Test
    fun pickedScreenshotIsReadAndRecognised() {
        val app = AppDriver(rule).launch().tap("关闭使用示例").tap("选择截图")
        // The picker is started for a result, so it appears in this queue and not in
        // nextStartedActivity.
        val request = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)

        val image = AppDriver.menuImage(folder.newFile("menu.png"))
        // receiveResult does not go through the driver, so the settle that follows is needed for
        // recognition to finish before the asserts.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        app.settle()
        assertEquals("点选截图中的高亮文字", app.status)
        app.node("识别文字：红烧牛肉面").assertExists()
    }

    @Test
    fun updateSectionShowsTheControlForEachState() {
        val app = AppDriver(rule).launch().tap("关闭使用示例")
        val release = AppUpdateRelease(
            "外卖去哪点 0.0.11", "0.0.11", 14, "v0.0.11", "https://downloads.example/a.apk", "a".repeat(64), 1, "2026-12-16",
        )
        // Each state is checked against all four labels, so a control that shows in the wrong
        // state fails as surely as one that is missing.
        val controls = listOf("检查更新", "重新检查", "下载更新", "新版本 0.0.11")
        val expected = mapOf(
            AppUpdateUiState.Idle to listOf("检查更新"),
            AppUpdateUiState.Checking to emptyList(),
            AppUpdateUiState.Current to listOf("重新检查"),
            AppUpdateUiState.Failed("检查更新失败") to listOf("重新检查"),
            AppUpdateUiState.Available(release) to listOf("下载更新", "新版本 0.0.11"),
            AppUpdateUiState.Downloading(release) to emptyList(),
            AppUpdateUiState.Ready(release, File("cyrirex.apk")) to emptyList(),
        )
        // The state is set directly and only waitForIdle is called. settle would keep waiting on
        // Checking and Downloading until its 90-second deadline.
        expected.forEach { (state, shown) ->
            app.state.updateState.value = state
            rule.waitForIdle()
            controls.forEach { label ->
                if (label in shown) app.node(label).assertExists() else app.node(label).assertDoesNotExist()
            }
        }
    }
}
