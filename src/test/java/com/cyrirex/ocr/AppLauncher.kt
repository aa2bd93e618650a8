package com.cyrirex.ocr

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app under Robolectric, its host here: `mvn -B test -Dtest=AppLauncher`, with the
 * launcher intent, or with -Dshare=<image file> as a share of that image. -Dtap="<label>|…" then
 * taps each on-screen text or content description in turn; with -Dpick=<image file> the system's
 * picker answers an image request with that file. Prints the status line, each activity the app
 * started, the clipboard's text and the texts on screen, and saves the screen as target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
class AppLauncher {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val share = System.getProperty("share").orEmpty()
        val driver = AppDriver(rule)
            .launch(if (share.isEmpty()) AppDriver.launcherIntent() else AppDriver.shareIntent(File(share).absoluteFile))
        val pick = System.getProperty("pick").orEmpty()
        val started = mutableListOf<Intent>()
        fun collectStarted() {
            while (true) {
                val intent = shadowOf(driver.activity).nextStartedActivity ?: return
                started += intent
                if (pick.isNotEmpty() && intent.action == Intent.ACTION_GET_CONTENT) {
                    val picked = Intent().setData(Uri.fromFile(File(pick).absoluteFile))
                    shadowOf(driver.activity).receiveResult(intent, Activity.RESULT_OK, picked)
                    driver.settle()
                }
            }
        }
        collectStarted()
        System.getProperty("tap").orEmpty().split('|').filter { it.isNotBlank() }.forEach {
            driver.tap(it)
            collectStarted()
        }
        println("status: ${driver.state.statusMessage.value}")
        started.forEach {
            println("started: " + listOfNotNull(it.action, it.dataString, it.type, it.`package`).joinToString(" "))
        }
        driver.activity.getSystemService(ClipboardManager::class.java)?.primaryClip?.getItemAt(0)?.text
            ?.let { println("clipboard: $it") }
        driver.screenTexts().forEach { println("  $it") }
        val png = File(System.getProperty("project.build.directory", "target"), "screen.png")
        driver.savePng(png)
        println("screen: $png")
    }
}
