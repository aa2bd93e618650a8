package com.cyrirex.ocr

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * Starts the app under Robolectric, its host here: `mvn -B test -Dtest=AppLauncher`, with the
 * launcher intent, or with -Dshare=<image file> as a share of that image. -Dtap="<label>|…" then
 * taps each on-screen text or content description in turn. Prints the status line and the texts on
 * screen, and saves the screen as target/screen.png.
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
        System.getProperty("tap").orEmpty().split('|').filter { it.isNotBlank() }.forEach { driver.tap(it) }
        println("status: ${driver.state.statusMessage.value}")
        driver.screenTexts().forEach { println("  $it") }
        val png = File(System.getProperty("project.build.directory", "target"), "screen.png")
        driver.savePng(png)
        println("screen: $png")
    }
}
