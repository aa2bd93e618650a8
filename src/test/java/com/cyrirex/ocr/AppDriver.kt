package com.cyrirex.ocr

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Starts OcrShareActivity under Robolectric as Android would and drives its screen as a user
 * does, letting the app's background work finish after each step. Used by the tests and by
 * AppLauncher.
 */
internal class AppDriver(private val rule: ComposeTestRule) {
    lateinit var activity: OcrShareActivity
        private set
    private var scenario: ActivityScenario<OcrShareActivity>? = null

    val state: OcrShareViewModel
        get() = ViewModelProvider(activity)[OcrShareViewModel::class.java]

    /** Starts the activity anew; one started before is closed first. */
    fun launch(intent: Intent = launcherIntent()): AppDriver {
        scenario?.close()
        scenario = ActivityScenario.launch<OcrShareActivity>(intent).onActivity { activity = it }
        return settle()
    }

    fun pressBack(): AppDriver {
        activity.onBackPressedDispatcher.onBackPressed()
        return settle()
    }

    val status: String
        get() = state.statusMessage.value

    /** Runs the main looper until no recognition, update check or download is running. */
    fun settle(): AppDriver {
        val deadline = System.currentTimeMillis() + 90_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            val update = state.updateState.value
            val running = state.busy.value ||
                update is AppUpdateUiState.Checking || update is AppUpdateUiState.Downloading
            if (!running) return this
            check(System.currentTimeMillis() < deadline) { "background work did not finish" }
            Thread.sleep(20)
        }
    }

    fun node(label: String): SemanticsNodeInteraction =
        rule.onNode(hasText(label) or hasContentDescription(label))

    /** Taps the on-screen text or content description named. */
    fun tap(label: String): AppDriver {
        node(label).performClick()
        return settle()
    }

    /** Every text and content description on screen, in the screen's order. */
    fun screenTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { texts += it }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return texts
    }

    fun savePng(file: File) {
        file.parentFile?.mkdirs()
        val bitmap = rule.onRoot().captureToImage().asAndroidBitmap()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private val component
            get() = ComponentName(ApplicationProvider.getApplicationContext(), OcrShareActivity::class.java)

        fun launcherIntent(): Intent = Intent.makeMainActivity(component)

        fun shareIntent(image: File): Intent = Intent(Intent.ACTION_SEND)
            .setComponent(component)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))

        /** A menu screenshot: a dish, a blocked word and a title on two rows. */
        fun menuImage(file: File): File = textImage(
            file, 720, 1280, "红烧牛肉面" to 300, "OCR" to 520, "Yangzhou" to 800, "Fried Rice" to 870,
        )

        /** A white PNG with each line of text drawn large and black, stacked from the top. */
        fun textImage(file: File, width: Int, height: Int, vararg lines: Pair<String, Int>): File {
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            val graphics = image.createGraphics()
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            graphics.color = Color.WHITE
            graphics.fillRect(0, 0, width, height)
            graphics.color = Color.BLACK
            graphics.font = Font("WenQuanYi Zen Hei", Font.PLAIN, 56)
            lines.forEach { (text, baseline) -> graphics.drawString(text, 60, baseline) }
            graphics.dispose()
            ImageIO.write(image, "png", file)
            return file
        }
    }
}
