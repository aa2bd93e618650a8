/*
 * Turns a shared or picked image into tappable OCR text regions, then lets the user search a
 * chosen region on a delivery platform or copy it, and also checks for, downloads and installs app
 * updates. An image URI goes through runOcr, which copies and validates the stream and decodes a
 * Bitmap on one background executor, then runRapidOcr, which recognizes lines and posts them back
 * to the main thread, where applyRecognizedText fills the region list. All screen state lives in a
 * retained ViewModel that the Compose screen reads. ocrRequestId works as a generation counter:
 * starting, retrying or clearing an image increments it, and every background step compares its
 * captured id with it so that stale work is dropped. A usage guide is shown on launcher starts
 * until it is dismissed, and a SharedPreferences flag records that.
 */
package com.cyrirex.ocr

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.IntentCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class OcrShareActivity : ComponentActivity() {
    /**
     * Every property below forwards to this ViewModel, so the state survives activity recreation.
     * Background tasks queued by an old instance still write into the same object that the
     * recreated activity renders.
     */
    private val retainedState: OcrShareViewModel by viewModels()
    private var screenshotBitmap: Bitmap?
        get() = retainedState.screenshotBitmap.value
        set(value) {
            retainedState.screenshotBitmap.value = value
        }
    private var statusMessage: String
        get() = retainedState.statusMessage.value
        set(value) {
            retainedState.statusMessage.value = value
        }
    private var busy: Boolean
        get() = retainedState.busy.value
        set(value) {
            retainedState.busy.value = value
        }
    private var ocrFailed: Boolean
        get() = retainedState.ocrFailed.value
        set(value) {
            retainedState.ocrFailed.value = value
        }
    private var showAllRegions: Boolean
        get() = retainedState.showAllRegions.value
        set(value) {
            retainedState.showAllRegions.value = value
        }
    private var twoLineMergeEnabled: Boolean
        get() = retainedState.twoLineMergeEnabled.value
        set(value) {
            retainedState.twoLineMergeEnabled.value = value
        }
    private var selectedRegion: OcrTextAssembler.TextRegion?
        get() = retainedState.selectedRegion.value
        set(value) {
            retainedState.selectedRegion.value = value
        }
    private var updateState: AppUpdateUiState
        get() = retainedState.updateState.value
        set(value) {
            retainedState.updateState.value = value
        }
    private var usageGuideVisible: Boolean
        get() = retainedState.usageGuideVisible.value
        set(value) {
            retainedState.usageGuideVisible.value = value
        }
    private val textRegions: SnapshotStateList<OcrTextAssembler.TextRegion>
        get() = retainedState.textRegions
    /**
     * Unlike the properties above, this is a plain field. It is compared on the worker thread as
     * well as the main thread to tell current OCR work from superseded work.
     */
    private var ocrRequestId: Int
        get() = retainedState.ocrRequestId
        set(value) {
            retainedState.ocrRequestId = value
        }
    /**
     * Kept so that retryOcr can decode the image again when no usable bitmap is left in memory.
     */
    private var lastImageUri: Uri?
        get() = retainedState.lastImageUri
        set(value) {
            retainedState.lastImageUri = value
        }

    /**
     * Each activity instance creates its own engine and update manager, while the executor that
     * runs them is shared through the companion object.
     */
    private val rapidOcrEngine = RapidOcrEngine()
    private val appUpdateManager = AppUpdateManager()

    /**
     * Registered as a property initializer because launchers must be registered before the
     * activity reaches STARTED. A null uri means the user cancelled, and then nothing happens.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) runOcr(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.WHITE, Color.WHITE)
        )
        // Runs before renderComposeUi so that the first composition already has the right guide
        // visibility.
        initializeUsageGuide(intent)

        renderComposeUi()

        // After a rotation, onCreate runs again and getIntent still returns the original share
        // intent. Without this flag the same image would be recognized a second time.
        if (!retainedState.initialIntentHandled) {
            retainedState.initialIntentHandled = true
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent and later recreations see the newest share,
        // not the one that first launched the activity.
        setIntent(intent)
        // A relaunch from the launcher shows the guide again only while no screenshot is loaded
        // and the seen flag is still unset.
        if (
            intent.action == Intent.ACTION_MAIN &&
            screenshotBitmap == null &&
            !hasSeenUsageGuide()
        ) {
            usageGuideVisible = true
        }
        handleIntent(intent)
    }

    private fun renderComposeUi() {
        setContent {
            OcrScreenshotScreen(
                screenshot = screenshotBitmap,
                busy = busy,
                ocrFailed = ocrFailed,
                statusMessage = statusMessage,
                regions = textRegions,
                showAllRegions = showAllRegions,
                twoLineMergeEnabled = twoLineMergeEnabled,
                selectedRegion = selectedRegion,
                updateState = updateState,
                showUsageGuide = usageGuideVisible,
                onPickImage = ::pickImage,
                onCheckUpdate = ::checkForUpdate,
                onDownloadUpdate = ::downloadAndInstallUpdate,
                onShowUsageGuide = { usageGuideVisible = true },
                onDismissUsageGuide = ::dismissUsageGuide,
                onToggleShowAll = ::toggleShowAllRegions,
                onToggleTwoLineMerge = ::toggleTwoLineMerge,
                onRegionSelected = { selectedRegion = it; statusMessage = "已选择搜索词" },
                onClearSelection = { selectedRegion = null },
                onBackToHome = ::clearScreenshot,
                onRetry = ::retryOcr,
                onCopySearchText = ::copySearchText,
                onOpenPlatform = ::openPlatform
            )
        }
    }

    /**
     * Runs once for each ViewModel lifetime, so a recreation does not reopen a guide the user has
     * already closed.
     */
    private fun initializeUsageGuide(intent: Intent?) {
        if (retainedState.usageGuideInitialized) return
        retainedState.usageGuideInitialized = true
        usageGuideVisible = intent?.action == Intent.ACTION_MAIN && !hasSeenUsageGuide()
    }

    private fun hasSeenUsageGuide(): Boolean =
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
            .getBoolean(KEY_USAGE_GUIDE_SEEN, false)

    /**
     * Hides the guide at once and persists the flag with apply(), which writes asynchronously, so
     * the guide stays hidden on future launches.
     */
    fun dismissUsageGuide() {
        usageGuideVisible = false
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_USAGE_GUIDE_SEEN, true)
            .apply()
    }

    /**
     * Only an EXTRA_STREAM Uri starts OCR. A launcher intent without one is logged and otherwise
     * ignored.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        logInfo("Handling intent action=${intent.action} type=${intent.type}")
        val uri = IntentCompat.getParcelableExtra(
            intent,
            Intent.EXTRA_STREAM,
            Uri::class.java
        )
        if (uri != null) {
            logInfo("Received shared image uri=$uri")
            runOcr(uri)
        }
    }

    fun pickImage() {
        try {
            imagePicker.launch("image/*")
        } catch (error: ActivityNotFoundException) {
            showFailure("无法选择图片")
        }
    }

    /**
     * Checking is shown immediately. The network fetch shares the single worker thread with OCR,
     * so it waits behind any queued recognition.
     */
    fun checkForUpdate() {
        updateState = AppUpdateUiState.Checking
        OCR_EXECUTOR.execute {
            val nextState = try {
                val release = appUpdateManager.fetchLatestRelease()
                // The release is compared against BuildConfig.VERSION_CODE. An
                // IllegalArgumentException from either call is reported as an invalid manifest,
                // and any other Throwable as a generic check failure.
                if (appUpdateManager.isNewerRelease(release, BuildConfig.VERSION_CODE)) {
                    AppUpdateUiState.Available(release)
                } else {
                    AppUpdateUiState.Current
                }
            } catch (error: IllegalArgumentException) {
                logError("Invalid update manifest", error)
                AppUpdateUiState.Failed("更新信息不可用")
            } catch (error: Throwable) {
                logError("Update check failed", error)
                AppUpdateUiState.Failed("检查更新失败")
            }
            // The state change and the toast have to happen on the main thread, so the computed
            // state is handed back here.
            runOnUiThread {
                updateState = nextState
                if (nextState is AppUpdateUiState.Current) {
                    statusMessage = "已是最新版本"
                } else if (nextState is AppUpdateUiState.Failed) {
                    showFailure(nextState.message)
                }
            }
        }
    }

    /**
     * The outcome is wrapped in a Result so that a single main-thread callback can handle both
     * success and failure. A SecurityException marks a failed checksum, which gets its own message
     * in finishDownload.
     */
    fun downloadAndInstallUpdate(release: AppUpdateRelease) {
        updateState = AppUpdateUiState.Downloading(release)
        OCR_EXECUTOR.execute {
            val result = try {
                Result.success(appUpdateManager.downloadVerifiedApk(this, release))
            } catch (error: SecurityException) {
                logError("Downloaded APK failed SHA256 verification", error)
                Result.failure(error)
            } catch (error: Throwable) {
                logError("Update download failed", error)
                Result.failure(error)
            }
            runOnUiThread { finishDownload(result, release) }
        }
    }

    private fun finishDownload(result: Result<File>, release: AppUpdateRelease) {
        val error = result.exceptionOrNull()
        if (error == null) {
            val apkFile = result.getOrThrow()
            // Ready is set before launching the installer, so the screen has the file state even
            // if the installer cannot be opened and the state then becomes Failed.
            updateState = AppUpdateUiState.Ready(release, apkFile)
            launchUpdateInstaller(apkFile)
        } else {
            val message = if (error is SecurityException) "安装包校验失败" else "下载更新失败"
            updateState = AppUpdateUiState.Failed(message)
            showFailure(message)
        }
    }

    private fun launchUpdateInstaller(apkFile: File) {
        try {
            startActivity(appUpdateManager.createInstallIntent(this, apkFile))
            // The status text changes only after startActivity returns without throwing.
            statusMessage = "请确认系统安装提示"
        } catch (error: ActivityNotFoundException) {
            logError("No system installer available", error)
            updateState = AppUpdateUiState.Failed("无法打开系统安装器")
            showFailure("无法打开系统安装器")
        }
    }

    /**
     * A new request takes the next id, which immediately invalidates any decode or recognition
     * already in flight.
     */
    private fun runOcr(imageUri: Uri) {
        ocrRequestId += 1
        val requestId = ocrRequestId
        val oldBitmap = screenshotBitmap
        val wasBusy = busy
        lastImageUri = imageUri
        screenshotBitmap = null
        resetForNewImage()
        setOcrBusy(true)
        // The old bitmap is recycled here only when nothing was running. If OCR was busy, the
        // worker may still be reading it, and the stale check in runRapidOcr recycles it later
        // because it is no longer screenshotBitmap. Example: request 3 is recognizing and a new
        // share arrives, so the id becomes 4 and the worker for 3 recycles the old bitmap itself.
        if (!wasBusy && oldBitmap != null && !oldBitmap.isRecycled) oldBitmap.recycle()
        logInfo("Starting OCR for uri=$imageUri")

        OCR_EXECUTOR.execute {
            val loadedBitmap = try {
                decodeValidatedBitmap(imageUri)
            } catch (error: ImageInputRejectedException) {
                logWarning("Rejected image uri=$imageUri reason=${error.message}")
                runOnUiThread { finishOcrFailure(requestId, error.userMessage) }
                return@execute
            } catch (error: IOException) {
                logError("Failed to read image uri=$imageUri", error)
                runOnUiThread { finishOcrFailure(requestId, ImageInputRules.UNREADABLE_MESSAGE) }
                return@execute
            } catch (error: SecurityException) {
                logError("Failed to read image uri=$imageUri", error)
                runOnUiThread { finishOcrFailure(requestId, ImageInputRules.UNREADABLE_MESSAGE) }
                return@execute
            } catch (error: OutOfMemoryError) {
                logError("Image allocation failed uri=$imageUri", error)
                runOnUiThread { finishOcrFailure(requestId, ImageInputRules.TOO_LARGE_MESSAGE) }
                return@execute
            }
            // The request was superseded while decoding, and this bitmap was never shown, so it
            // can be freed here.
            if (requestId != ocrRequestId) {
                if (!loadedBitmap.isRecycled) loadedBitmap.recycle()
                return@execute
            }
            runOnUiThread {
                // Checked again on the main thread because clearScreenshot or a new share may run
                // between posting this task and executing it.
                if (requestId == ocrRequestId) {
                    screenshotBitmap = loadedBitmap
                    logInfo("Bitmap loaded: width=${loadedBitmap.width} height=${loadedBitmap.height}")
                }
            }
            // This enqueues recognition as a new task on the same worker, so tasks already queued,
            // such as an update check, run before it.
            runRapidOcr(loadedBitmap, requestId)
        }
    }

    /**
     * Clearing busy leaves statusMessage alone, so a result or failure message set just before or
     * after it stays visible.
     */
    private fun setOcrBusy(nextBusy: Boolean) {
        busy = nextBusy
        if (nextBusy) statusMessage = "正在识别截图"
    }

    private fun resetForNewImage() {
        // 清空上一张截图的识别状态。
        textRegions.clear()
        selectedRegion = null
        showAllRegions = false
        twoLineMergeEnabled = false
        ocrFailed = false
        statusMessage = "正在识别截图"
    }

    /**
     * A failure from a superseded request must not overwrite the state of the current one.
     */
    private fun finishOcrFailure(requestId: Int, message: String) {
        if (requestId != ocrRequestId) {
            logWarning("Ignoring stale OCR failure requestId=$requestId current=$ocrRequestId")
            return
        }
        ocrFailed = true
        showFailure(message)
        setOcrBusy(false)
    }

    /**
     * Checks staleness twice: before the expensive recognition, and again on the main thread,
     * because a new request can arrive while recognition runs. A stale bitmap is recycled only
     * when the screen is not displaying it.
     */
    private fun runRapidOcr(sourceBitmap: Bitmap, requestId: Int) {
        OCR_EXECUTOR.execute {
            if (requestId != ocrRequestId) {
                if (screenshotBitmap !== sourceBitmap && !sourceBitmap.isRecycled) {
                    sourceBitmap.recycle()
                }
                return@execute
            }
            // runCatching catches any Throwable from the engine. getOrDefault then supplies an
            // empty result, so recognizedLines is always a list.
            val recognition = runCatching {
                rapidOcrEngine.recognize(applicationContext, sourceBitmap)
            }
            val result = recognition.getOrDefault(RapidOcrEngine.RecognitionResult.empty())
            val error = recognition.exceptionOrNull()
            val recognizedLines = result.lines
            runOnUiThread {
                if (requestId != ocrRequestId) {
                    logWarning("Ignoring stale OCR result requestId=$requestId current=$ocrRequestId")
                    if (screenshotBitmap !== sourceBitmap && !sourceBitmap.isRecycled) {
                        sourceBitmap.recycle()
                    }
                    return@runOnUiThread
                }
                setOcrBusy(false)
                // Non-empty lines take priority. Otherwise a thrown error and an empty success get
                // different failure messages, and a missing structured box gets its own retry
                // hint.
                if (recognizedLines.isNotEmpty()) {
                    applyRecognizedText(recognizedLines)
                } else if (error != null) {
                    logError("RapidOCR failed", error)
                    ocrFailed = true
                    if (error is RapidOcrEngine.StructuredBoxException) {
                        showFailure("识别结果缺少可点文字框，请重试")
                    } else {
                        showFailure("截图识别失败，请重试")
                    }
                } else {
                    logWarning("RapidOCR returned no structured text blocks")
                    ocrFailed = true
                    showFailure("没有识别到可点文字")
                }
            }
        }
    }

    /**
     * 先把流式复制到临时文件并读取尺寸，再分配完整 Bitmap。
     * 解码前按声明尺寸和文件大小校验。
     */
    private fun decodeValidatedBitmap(imageUri: Uri): Bitmap {
        val contentResolver = applicationContext.contentResolver
        // The temporary file in cacheDir is deleted in finally on every path, including rejections
        // and decode failures.
        val inputFile = File.createTempFile("ocr-input-", ".img", cacheDir)
        return try {
            var totalBytes = 0L
            // The running byte total is checked after each 64 KiB read, before the chunk is
            // written. An oversized stream is stopped as soon as it crosses the limit, and the
            // chunk that crosses it is never written.
            contentResolver.openInputStream(imageUri)?.use { inputStream ->
                FileOutputStream(inputFile).use { outputStream ->
                    val copyBuffer = ByteArray(64 * 1024)
                    while (true) {
                        val bytesRead = inputStream.read(copyBuffer)
                        if (bytesRead < 0) break
                        totalBytes += bytesRead
                        ImageInputRules.validateFileSize(totalBytes)?.let { rejection ->
                            throw ImageInputRejectedException(rejection.message)
                        }
                        outputStream.write(copyBuffer, 0, bytesRead)
                    }
                }
            } ?: throw IOException("Image stream is unavailable")

            // With inJustDecodeBounds, only the header is parsed: outWidth and outHeight are
            // filled in and no pixels are allocated. That lets the dimension check run before any
            // large allocation.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(inputFile.absolutePath, bounds)
            ImageInputRules.validate(bounds.outWidth, bounds.outHeight, totalBytes)?.let { rejection ->
                throw ImageInputRejectedException(rejection.message)
            }

            val decodeOptions = BitmapFactory.Options().apply {
                // ARGB_8888 costs 4 bytes per pixel, so a 1080×2400 screenshot needs 1080·2400·4 =
                // 10,368,000 bytes.
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            // A null decode result is turned into an IOException, which the caller maps to the
            // unreadable message.
            BitmapFactory.decodeFile(inputFile.absolutePath, decodeOptions)
                ?: throw IOException("Image cannot be decoded")
        } finally {
            if (!inputFile.delete()) {
                logWarning("Could not delete temporary OCR input ${inputFile.name}")
            }
        }
    }

    /**
     * Replaces the whole region list and resets selection and merging. ocrFailed is set only when
     * the assembler produced no regions. Example: 5 regions with none visibleByDefault still count
     * as success, and the status then points the user to the adjust control.
     */
    private fun applyRecognizedText(ocrLines: List<OcrTextAssembler.Line>) {
        val layer = OcrTextAssembler.extractTextLayer(ocrLines)
        textRegions.clear()
        textRegions.addAll(layer.regions)
        selectedRegion = null
        twoLineMergeEnabled = false
        ocrFailed = textRegions.isEmpty()
        val visibleRegions = textRegions.count { it.visibleByDefault }
        logInfo("RapidOCR success, lines=${ocrLines.size} visibleRegions=$visibleRegions")
        statusMessage = when {
            textRegions.isEmpty() -> "没有识别到可点文字"
            visibleRegions > 0 -> "点选截图中的高亮文字"
            else -> "点调整识别，显示全部文字"
        }
    }

    /**
     * The selection is dropped because the selected region may belong to the set that is now
     * hidden.
     */
    fun toggleShowAllRegions() {
        showAllRegions = !showAllRegions
        selectedRegion = null
        statusMessage = if (showAllRegions) "已显示全部文字" else "已隐藏黑名单文字"
    }

    /**
     * The merged list is used only to test whether at least one pair can merge and is not stored.
     * The screen acts on twoLineMergeEnabled alone. Candidates follow the current showAllRegions
     * setting.
     */
    fun toggleTwoLineMerge() {
        if (twoLineMergeEnabled) {
            twoLineMergeEnabled = false
            selectedRegion = null
            statusMessage = "已取消标题合并"
            return
        }
        val merged = OcrTextAssembler.mergeTwoLineRegions(currentCandidateRegions())
        if (merged.any { it.merged }) {
            twoLineMergeEnabled = true
            selectedRegion = null
            statusMessage = "已合并相邻标题"
        } else {
            statusMessage = "找不到适合合并的两行"
        }
    }

    private fun currentCandidateRegions(): List<OcrTextAssembler.TextRegion> =
        if (showAllRegions) textRegions.toList() else textRegions.filter { it.visibleByDefault }

    /**
     * Retry is ignored while busy. It reuses the bitmap still in memory and skips the decode.
     * resetForNewImage leaves screenshotBitmap set, so the stale checks in runRapidOcr will not
     * recycle it. Without a bitmap it reloads from lastImageUri.
     */
    fun retryOcr() {
        if (busy) return
        val previousBitmap = screenshotBitmap
        if (previousBitmap != null && !previousBitmap.isRecycled) {
            ocrRequestId += 1
            val requestId = ocrRequestId
            resetForNewImage()
            setOcrBusy(true)
            runRapidOcr(previousBitmap, requestId)
            return
        }
        lastImageUri?.let(::runOcr) ?: showFailure("当前没有可重试的截图")
    }

    fun clearScreenshot() {
        // Incrementing the id turns any in-flight decode or recognition stale. With
        // screenshotBitmap now null, the worker recycles its own bitmap when it finds the
        // mismatch.
        ocrRequestId += 1
        val wasBusy = busy
        val oldBitmap = screenshotBitmap
        screenshotBitmap = null
        lastImageUri = null
        textRegions.clear()
        selectedRegion = null
        showAllRegions = false
        twoLineMergeEnabled = false
        busy = false
        ocrFailed = false
        statusMessage = "截图后分享给外卖去哪点"
        if (!wasBusy && oldBitmap != null && !oldBitmap.isRecycled) oldBitmap.recycle()
    }

    /**
     * Blank text after trimming only updates the status. An unsupported platform yields a null
     * target. When the target names a package, the VIEW intent is pinned to it, so a missing app
     * surfaces as ActivityNotFoundException.
     */
    fun openPlatform(platform: String, text: String) {
        val query = text.trim()
        if (query.isEmpty()) {
            statusMessage = "请选择截图中的文字"
            return
        }
        val target = PlatformRoutes.createLaunchTarget(platform, query)
        if (target == null) {
            showFailure("暂不支持该入口")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target.url)).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            target.packageName?.let { setPackage(it) }
        }
        try {
            startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            showFailure("无法打开目标 APP")
        } catch (error: SecurityException) {
            logError("Platform launch was blocked", error)
            showFailure("无法打开目标 APP")
        }
    }

    /**
     * The query is trimmed before copying, and blank selections are refused as in openPlatform.
     */
    fun copySearchText(text: String) {
        val query = text.trim()
        if (query.isEmpty()) {
            statusMessage = "请选择截图中的文字"
            return
        }
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("外卖去哪点搜索词", query))
        statusMessage = "已复制搜索词"
        Toast.makeText(this, "已复制搜索词", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the status text and shows a toast. Every caller in this class invokes it on the main
     * thread.
     */
    private fun showFailure(message: String) {
        logWarning(message)
        statusMessage = message
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Carries a message meant for the user. Because it is an IOException, its catch must come
     * before the broader IOException handlers.
     */
    private class ImageInputRejectedException(
        val userMessage: String
    ) : IOException(userMessage)

    companion object {
        private const val TAG = "BijiaOcr"
        /**
         * The preferences file and key are shared by hasSeenUsageGuide and dismissUsageGuide.
         * Renaming either one would show the guide again to users who already dismissed it.
         */
        private const val PREFERENCES_NAME = "cyrirex_preferences"
        private const val KEY_USAGE_GUIDE_SEEN = "usage_guide_v1_seen"

        /** 后台任务在单个守护线程上串行执行。 */
        private val OCR_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "BijiaOcrWorker").apply { isDaemon = true }
        }

        // 日志输出为空实现。
        private fun logError(message: String, throwable: Throwable) {}

        private fun logInfo(message: String) {}

        private fun logWarning(message: String) {}
    }
}
