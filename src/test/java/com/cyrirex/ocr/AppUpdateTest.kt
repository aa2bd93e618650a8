/*
 * Drives the update section end to end with AppDriver against a ReleaseServer built from an apk
 * file, a version name and a version code, and checks AppUpdateManager's manifest parsing and
 * checksum check directly. Each server lives inside a `use` block. Every tap settles until the
 * update state is neither Checking nor Downloading, so the app's requests finish before the block
 * closes the server. The UI tests dismiss the usage guide with "关闭使用示例" before reaching the update
 * buttons by their labels.
 */
package com.cyrirex.ocr

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import releaseserver.ReleaseServer
import java.io.File

/**
 * Checking for, downloading and installing an update through the home screen's buttons, with the
 * release server stand-in.
 */
@RunWith(AndroidJUnit4::class)
class AppUpdateTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Fills the apk with the bytes 0 to 4095 cast to Byte, so each value repeats every 256 bytes.
     * TemporaryFolder.newFile throws if the name already exists, so each test calls this once.
     */
    private fun apk() = folder.newFile("cyrirex-0.0.11.apk").apply { writeBytes(ByteArray(4096) { it.toByte() }) }

    @Test
    fun newerReleaseIsDownloadedVerifiedAndHandedToTheInstaller() {
        val apk = apk()
        // Version code 14 is reported as a new version here, while the next test shows that 0.0.10
        // with code 13 counts as current.
        ReleaseServer.start(apk, "0.0.11", 14).use {
            val app = AppDriver(rule).launch().tap("关闭使用示例").tap("检查更新")
            app.node("新版本 0.0.11").assertExists()
            app.tap("下载更新")

            // nextStartedActivity removes the intent from Robolectric's queue, so it can be read
            // only once.
            val installer = shadowOf(app.activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals("application/vnd.android.package-archive", installer.type)
            assertEquals("content", installer.data!!.scheme)
            assertEquals("com.cyrirex.ocr.update_provider", installer.data!!.authority)
            assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // The copy kept under the cache's updates folder must equal the served apk byte for
            // byte.
            assertArrayEquals(apk.readBytes(), File(app.activity.cacheDir, "updates/cyrirex.apk").readBytes())
            assertEquals("请确认系统安装提示", app.status)
        }
    }

    @Test
    fun updateErrorsGiveTheirMessages() {
        val apk = apk()
        val app = AppDriver(rule).launch().tap("关闭使用示例")
        ReleaseServer.start(apk, "0.0.10", 13).use { app.tap("检查更新") }
        assertEquals("已是最新版本", app.status)

        ReleaseServer.start(apk, "0.0.11", 14).use {
            // The file is zeroed after the server starts, so the download no longer matches what
            // the server was started with. The app must then report the checksum failure and leave
            // no apk under updates.
            apk.writeBytes(ByteArray(4096))
            app.tap("重新检查").tap("下载更新")
        }
        assertEquals("安装包校验失败", app.status)
        assertFalse(File(app.activity.cacheDir, "updates/cyrirex.apk").exists())

        ReleaseServer.start(apk, "0.0.11", 14).use { server ->
            server.manifest = server.manifest.replace("\"https://", "\"http://")
            app.tap("重新检查")
        }
        assertEquals("更新信息不可用", app.status)
    }

    @Test
    fun manifestAndChecksumRules() {
        val manager = AppUpdateManager()
        // 64 upper-case hex digits; the assertion below requires that the parsed sha256 comes back
        // lower-cased.
        val sha = "AB".repeat(32)
        val fields = mapOf(
            "name" to "外卖去哪点 0.0.11", "versionName" to "0.0.11", "versionCode" to 14, "tag" to "v0.0.11",
            "apkUrl" to "https://downloads.example/a.apk", "sha256" to sha, "sizeBytes" to 4096,
            "publishedAt" to "2026-12-16T00:00:00Z",
        )
        assertEquals("ab".repeat(32), manager.parseReleaseManifest(JSONObject(fields).toString()).sha256)
        // Three manifests that each break one rule: a missing tag, a non-numeric versionCode and a
        // blank name. Each must throw IllegalArgumentException whose message starts with "Invalid
        // update manifest".
        listOf(
            fields - "tag",
            fields + ("versionCode" to "fourteen"),
            fields + ("name" to "  "),
        ).forEach { broken ->
            try {
                manager.parseReleaseManifest(JSONObject(broken).toString())
                // fail throws an AssertionError, which the IllegalArgumentException catch does not
                // swallow, so an accepted manifest fails the test.
                fail("accepted $broken")
            } catch (error: IllegalArgumentException) {
                assertTrue(error.message!!.startsWith("Invalid update manifest"))
            }
        }

        val apk = apk()
        // The file's real SHA-256 as 64 lower-case hex digits, built with the same formatting the
        // parser produces.
        val actual = java.security.MessageDigest.getInstance("SHA-256").digest(apk.readBytes())
            .joinToString("") { "%02x".format(it) }
        // Surrounding spaces and upper case are accepted. The next two lines show that a digest
        // one digit short, or a full-length digest of other content, is refused.
        assertTrue(manager.verifySha256(apk, " ${actual.uppercase()} "))
        assertFalse(manager.verifySha256(apk, actual.dropLast(1)))
        assertFalse(manager.verifySha256(apk, "0".repeat(64)))
    }
}
