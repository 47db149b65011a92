/*
 * Records app errors and crashes as JSON files in a private `error_reports` directory and sends
 * them to a log API, deleting each file only after the server reports success. Reports logged by
 * the app are filtered by `shouldReport`, built by `buildRequest`, then saved and uploaded on a
 * background scope. Crashes caught by the global handler are only written to disk, and
 * `uploadPending` retries leftover files the next time `install` runs. `logError` and
 * `logException` do nothing until `install` has been called, and the directory never keeps more
 * than the 20 newest files.
 */
package app.errorreport

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashSet
import java.util.UUID
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthServiceFactory
import top.zenridor.app.data.log.ErrorReportRequest
import top.zenridor.app.data.log.LogApi

/**
 * 错误监控与崩溃日志中心：
 *  - [install] 安装全局未捕获异常处理，崩溃/错误写入本地 `error_reports/` 目录并异步上报；
 *  - [logError] / [logException] 供业务代码主动记录非致命错误；
 *  - 上报未成功的条目保留在本地，下次启动时补传。
 *
 * 设备标识（device_id）首次生成后持久化，上报请求附带当前会话的用户标识（若有）。
 */
class ErrorReporter(context: Context, config: UrlConfig, private val sessions: SessionStore) {

    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the others that share this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val logApi: LogApi = AuthServiceFactory.retrofit(config, sessions).create(LogApi::class.java)
    private val reportDir: File = File(context.filesDir, "error_reports")
    private val prefs: SharedPreferences = context.getSharedPreferences("error_reporter", Context.MODE_PRIVATE)
    private val gson = Gson()

    @Volatile private var installed = false
    /**
     * At most 30 distinct reports are sent over the life of this instance, and the budget is never
     * refilled.
     */
    private var reportBudget = 30
    private val reportedKeys = HashSet<String>()

    /**
     * A repeated tag and message pair returns false without using up budget. Once 30 distinct keys
     * have passed, every later call returns false.
     */
    @Synchronized
    private fun shouldReport(typeTag: String, message: String): Boolean {
        if (reportBudget <= 0) return false
        val key = "$typeTag|$message"
        if (!reportedKeys.add(key)) return false
        reportBudget--
        return true
    }

    /**
     * Fields are cut to fixed lengths: 64 chars for tag and thread, 512 for the message and 12,000
     * for the stack trace. userId is null when no session is stored.
     */
    private fun buildRequest(
        type: String,
        tag: String?,
        threadName: String,
        message: String,
        stack: String?,
    ): ErrorReportRequest = ErrorReportRequest(
        errorType = type,
        tag = tag?.take(64),
        threadName = threadName.take(64),
        message = message.take(512),
        stackTrace = stack?.take(12_000),
        appVersion = "2026.11.20",
        deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".take(128),
        osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})".take(32),
        deviceId = getDeviceId(),
        userId = sessions.load()?.userId,
        occurredAt = System.currentTimeMillis(),
    )

    /**
     * The file is saved before the network call, so a thrown or failed request still leaves a copy
     * on disk. A null `success` counts as failure.
     */
    private fun uploadReport(request: ErrorReportRequest) {
        scope.launch {
            try {
                val file = saveReport(request)
                val response = logApi.reportError(request)
                if (response.success == true) file.delete()
                // 未成功时文件保留，由 uploadPending 在下次启动补传
            } catch (e: Exception) {
                Log.d(TAG, "错误上报失败（忽略）", e)
            }
        }
    }

    private fun uploadPending() {
        // Only files saved before this call are pending; later ones belong to their live upload.
        val startedAt = System.currentTimeMillis()
        scope.launch {
            val files = try {
                reportDir.listFiles()?.filter { it.isFile && it.lastModified() < startedAt }?.sortedBy { it.lastModified() } ?: return@launch
            } catch (e: Exception) {
                Log.w(TAG, "读取待上传日志失败", e)
                return@launch
            }
            // 只保留最新的 20 份，其余删除
            files.dropLast(20).forEach { it.delete() }
            for (file in files.takeLast(20)) {
                try {
                    val json = file.readText(Charsets.UTF_8)
                    val request = gson.fromJson(json, ErrorReportRequest::class.java) ?: continue
                    val response = logApi.reportError(request)
                    if (response.success == true) file.delete()
                } catch (e: Exception) {
                    Log.d(TAG, "崩溃补传失败，留待下次启动", e)
                }
            }
        }
    }

    /**
     * The first call stores a random UUID with `apply()`, and later calls return the stored value.
     */
    fun getDeviceId(): String {
        val cached = prefs.getString(KEY_DEVICE_ID, null)
        if (cached != null) return cached
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    /** 安装全局未捕获异常处理并补传上次未上报的日志。 */
    fun install() {
        // Repeat calls return early, so the handler is never wrapped twice.
        if (installed) return
        installed = true
        reportDir.mkdirs()
        // The handler it replaces is still called after the crash is saved. `exitProcess` runs
        // only when there was no earlier handler.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            reportCrash(thread, throwable)
            if (previous != null) {
                previous.uncaughtException(thread, throwable)
            } else {
                exitProcess(10)
            }
        }
        uploadPending()
    }

    /**
     * The file name adds a UUID to the timestamp, so two saves in the same millisecond get
     * different names. Pruning after the write keeps the 20 newest files, including the new one.
     */
    @Synchronized
    private fun saveReport(request: ErrorReportRequest): File {
        reportDir.mkdirs()
        val file = File(reportDir, "report_${System.currentTimeMillis()}_${UUID.randomUUID()}")
        file.outputStream().use { out ->
            out.write(gson.toJson(request).toByteArray(Charsets.UTF_8))
            // Forces the bytes to storage before returning. On the crash path the process may end
            // right after this call.
            out.fd.sync()
        }
        reportDir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() }?.dropLast(20)?.forEach { it.delete() }
        return file
    }

    /** 主动记录一条非致命错误。 */
    fun logError(tag: String, message: String) {
        if (!installed) return
        try {
            if (!shouldReport(tag, message)) return
            val request = buildRequest("error", tag, Thread.currentThread().name, message, null)
            uploadReport(request)
        } catch (e: Exception) {
            Log.w(TAG, "错误日志记录失败", e)
        }
    }

    /** 主动记录一条异常，附带堆栈。 */
    fun logException(tag: String, throwable: Throwable) {
        if (!installed) return
        try {
            // The dedup key is `throwable.toString()`, so the same type and message thrown from
            // different places is reported only once.
            if (!shouldReport(tag, throwable.toString())) return
            val request = buildRequest(
                "error", tag, Thread.currentThread().name,
                throwable.toString(), stackTraceToString(throwable),
            )
            uploadReport(request)
        } catch (e: Exception) {
            Log.w(TAG, "错误日志记录失败", e)
        }
    }

    /**
     * The tag is the simple class name of the top stack frame, so `a.b.Foo` gives `Foo`. It falls
     * back to `uncaught` when the stack is empty. Crashes skip the budget and are only saved, not
     * uploaded.
     */
    private fun reportCrash(thread: Thread, throwable: Throwable) {
        try {
            val crashTag = throwable.stackTrace.firstOrNull()?.className?.substringAfterLast('.')?.take(64) ?: "uncaught"
            val request = buildRequest(
                "crash", crashTag, thread.name,
                throwable.toString(), stackTraceToString(throwable),
            )
            saveReport(request)
        } catch (e: Exception) {
            Log.d(TAG, "崩溃落盘失败", e)
        }
    }

    /**
     * `printStackTrace` also writes the cause chain and suppressed exceptions.
     */
    fun stackTraceToString(throwable: Throwable): String = StringWriter().also { sw ->
        throwable.printStackTrace(PrintWriter(sw))
    }.toString()

    companion object {
        private const val TAG = "ErrorReporter"
        private const val KEY_DEVICE_ID = "device_id"
    }
}
