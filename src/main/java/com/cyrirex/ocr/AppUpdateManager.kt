/*
 * Checks for, downloads and prepares installation of app updates. A JSON release manifest is
 * fetched over HTTP, parsed and validated into an AppUpdateRelease. Its versionCode is compared
 * with the installed build. The APK is then downloaded into the cache "updates" directory and
 * deleted unless its SHA-256 matches the manifest. Last, an ACTION_VIEW intent carrying a readable
 * content URI is built for the package installer.
 */
package com.cyrirex.ocr

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale

class AppUpdateManager {
    fun fetchLatestRelease(): AppUpdateRelease {
        val connection = URL(LATEST_MANIFEST_URL).openConnection() as HttpURLConnection
        connection.connectTimeout = NETWORK_TIMEOUT_MS
        connection.readTimeout = NETWORK_TIMEOUT_MS
        connection.requestMethod = "GET"
        return try {
            // A non-2xx code throws IllegalStateException via error(), outside the parser's
            // wrapping, and the finally block still disconnects.
            if (connection.responseCode !in 200..299) {
                error("Update manifest returned HTTP ${connection.responseCode}")
            }
            val body = connection.inputStream.bufferedReader().use { reader -> reader.readText() }
            // Any parse or validation failure reaches the caller as IllegalArgumentException with
            // the "Invalid update manifest" prefix.
            parseReleaseManifest(body)
        } finally {
            connection.disconnect()
        }
    }

    fun isNewerRelease(release: AppUpdateRelease, currentVersionCode: Int): Boolean {
        // Only versionCode is compared; an equal code returns false, so the installed build is not
        // offered again.
        return release.versionCode > currentVersionCode
    }

    fun downloadVerifiedApk(context: Context, release: AppUpdateRelease): File {
        val cacheDir = File(context.cacheDir, UPDATE_CACHE_DIR)
        if (!cacheDir.exists() && !cacheDir.mkdirs()) error("Unable to create update cache")
        // The file name is fixed, so each download overwrites the previous APK.
        val apkFile = File(cacheDir, UPDATE_APK_NAME)
        downloadFile(release.apkUrl, apkFile)
        // On mismatch the file is removed so an unverified APK does not stay in the cache, and
        // SecurityException replaces the normal return.
        if (!verifySha256(apkFile, release.sha256)) {
            apkFile.delete()
            throw SecurityException("APK SHA256 mismatch")
        }
        return apkFile
    }

    fun verifySha256(file: File, expectedSha256: String): Boolean {
        // Trimming and lowercasing let padded or uppercase hashes compare equal; a malformed value
        // returns false before the file is read.
        val expected = expectedSha256.trim().lowercase(Locale.US)
        if (!SHA256_PATTERN.matches(expected)) return false

        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at end of stream; a zero-byte read also ends the loop.
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, e.g. byte -1 gives "ff", so 32 digest bytes
        // give 64 characters.
        val actual = digest.digest().joinToString(separator = "") { byte -> "%02x".format(byte) }
        return actual == expected
    }

    fun createInstallIntent(context: Context, apkFile: File): Intent {
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the file's path.
        val uri = FileProvider.getUriForFile(context, "com.cyrirex.ocr.update_provider", apkFile)
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, APK_MIME_TYPE)
            // Without this grant the installer could not read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun downloadFile(url: String, target: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = NETWORK_TIMEOUT_MS
        connection.readTimeout = NETWORK_TIMEOUT_MS
        connection.requestMethod = "GET"
        try {
            if (connection.responseCode !in 200..299) {
                error("APK download returned HTTP ${connection.responseCode}")
            }
            connection.inputStream.use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun requiredString(root: JSONObject, key: String): String {
        // getString throws JSONException for a missing key; trimming makes whitespace-only values
        // fail the emptiness check.
        return root.getString(key).trim().also {
            require(it.isNotEmpty()) { "$INVALID_MANIFEST_PREFIX: $key is empty" }
        }
    }

    private fun validateRelease(release: AppUpdateRelease) {
        require(release.versionCode > 0) {
            "$INVALID_MANIFEST_PREFIX: versionCode must be positive"
        }
        require(release.sizeBytes > 0L) {
            "$INVALID_MANIFEST_PREFIX: sizeBytes must be positive"
        }
        require(release.apkUrl.startsWith("https://")) {
            "$INVALID_MANIFEST_PREFIX: apkUrl must use HTTPS"
        }
        // sha256 was lowercased during parsing, so uppercase hex in the manifest still passes.
        require(SHA256_PATTERN.matches(release.sha256)) {
            "$INVALID_MANIFEST_PREFIX: sha256 must be 64 lowercase hex characters"
        }
    }

    companion object {
        const val LATEST_MANIFEST_URL =
            "https://downloads.example/app-releases/releases/latest/download/latest.json"
        const val UPDATE_CACHE_DIR = "updates"
        const val UPDATE_APK_NAME = "cyrirex.apk"
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"
        /**
         * 15 seconds, used for both connect and read timeouts.
         */
        private const val NETWORK_TIMEOUT_MS = 15_000
        private const val INVALID_MANIFEST_PREFIX = "Invalid update manifest"
        /**
         * Anchored to exactly 64 lowercase hex characters, the hex length of a SHA-256 digest.
         */
        private val SHA256_PATTERN = Regex("^[a-f0-9]{64}$")
    }

    fun parseReleaseManifest(json: String): AppUpdateRelease {
        return try {
            // Malformed JSON throws JSONException here, which the catch wraps.
            val root = JSONObject(json)
            AppUpdateRelease(
                name = requiredString(root, "name"),
                versionName = requiredString(root, "versionName"),
                versionCode = root.getInt("versionCode"),
                tag = requiredString(root, "tag"),
                apkUrl = requiredString(root, "apkUrl"),
                sha256 = requiredString(root, "sha256").lowercase(Locale.US),
                sizeBytes = root.getLong("sizeBytes"),
                publishedAt = requiredString(root, "publishedAt"),
            ).also(::validateRelease)
        } catch (error: Exception) {
            // Validation errors already carry the prefix; everything else gets wrapped.
            if (error is IllegalArgumentException &&
                error.message?.startsWith(INVALID_MANIFEST_PREFIX) == true
            ) {
                throw error
            }
            // Other failures, such as a missing key or non-numeric versionCode, become
            // IllegalArgumentException with the original as cause.
            throw IllegalArgumentException("$INVALID_MANIFEST_PREFIX: ${error.message}", error)
        }
    }
}
