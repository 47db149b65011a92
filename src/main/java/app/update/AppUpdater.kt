/*
 * Checks for a newer version, prompts the user, downloads the APK with the system DownloadManager
 * and opens the package installer. Confirming showUpdateDialog calls startDownload, whose
 * coroutine enqueues the file, polls it in waitForDownload, then calls installApk. installApk
 * checks package and signer, then opens the installer or, if install permission is missing, parks
 * the file in pendingApk until resumePendingInstall runs. The download flag, progress snackbar,
 * parked file and forced-dialog flag live on this singleton, so they persist across activity
 * instances. Failures end in handleUpdateError.
 */
package app.update

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.belvezo.DialogHelper
import app.resources.ViewIds
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.version.VersionApi
import top.zenridor.app.data.version.VersionLatestResponse
import top.zenridor.app.ui.MainActivity

object AppUpdater {

    private var progressSnackbar: Snackbar? = null
    /**
     * Blocks a second concurrent download; set before the coroutine starts and cleared in its
     * finally block.
     */
    private var downloading = false

    // 请求"未知来源"安装权限返回后用来续接安装
    private var pendingApk: File? = null

    // 强制更新弹窗显示期间为 true，防止重复弹窗
    private var forceUpdatePending = false

    /**
     * Any ordinary failure becomes null, but cancellation is rethrown so a cancelled coroutine is
     * not turned into a null result.
     */
    suspend fun fetchLatestVersion(api: VersionApi): VersionLatestResponse? =
        try {
            api.latest("2026.11.20")
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }

    // 弹窗以"当前版本 + 更新内容"作副标题；
    // isAutoCheck 为 true 时跳过已忽略的版本，点击「放弃更新」会记住该版本；
    // 强制更新时只有「立即更新」按钮，且不可取消。
    fun showUpdateDialog(activity: MainActivity, info: VersionLatestResponse, isAutoCheck: Boolean) {
        // Since && binds tighter than ||, this returns when an automatic check hits the version
        // the user ignored (forced updates never skip this way), or when a forced dialog is
        // already showing.
        if (isAutoCheck && !info.force && getIgnoredVersion(activity) == info.version || info.force && forceUpdatePending) return

        val notes = info.notes?.takeIf { it.isNotBlank() } ?: "优化体验，修复已知问题。"
        val subtitle = "当前版本：v2026.11.20\n最新版本：v${info.version}\n\n$notes"

        // Set before showing so a repeated forced call returns early; only confirm clears it,
        // since a forced dialog has no dismiss button and cannot be cancelled.
        if (info.force) forceUpdatePending = true

        // Declining records the ignored version only on automatic checks, so declining a manual
        // check does not silence later automatic prompts.
        DialogHelper.showConfirmDialog(
            context = activity,
            title = "版本更新",
            message = subtitle,
            confirm = "立即更新",
            dismiss = if (info.force) null else "放弃更新",
            outline = false,
            cancel = !info.force,
            onDismiss = { if (isAutoCheck) saveIgnoredVersion(activity, info.version) },
            onConfirm = {
                if (info.force) forceUpdatePending = false
                startDownload(activity, info.downloadUrl)
            }
        )
    }

    private fun saveIgnoredVersion(context: Context, version: String?) {
        if (version == null) return
        context.getSharedPreferences("app_updater", Context.MODE_PRIVATE)
            .edit().putString("ignored_version", version).apply()
    }

    private fun getIgnoredVersion(context: Context): String =
        context.getSharedPreferences("app_updater", Context.MODE_PRIVATE)
            .getString("ignored_version", null) ?: ""

    /**
     * 公开入口：下载新版本 APK，完成后自动安装。
     */
    fun startDownload(activity: FragmentActivity, downloadUrl: String?) {
        if (downloadUrl.isNullOrBlank()) {
            (activity as? MainActivity)?.showMessageDialog("更新失败", "下载地址无效，请稍后重试。")
            return
        }
        // A repeat request starts nothing new and only rewrites the existing snackbar text.
        if (downloading) {
            progressSnackbar?.setText("正在下载中，请在通知栏查看进度")
            return
        }

        // Set before launching, so a second call arriving before the coroutine runs already sees
        // it.
        downloading = true
        progressSnackbar = activity.showSnackbar("开始下载新版本，完成后自动弹出安装", Snackbar.LENGTH_INDEFINITE)

        // The coroutine dies with the activity; cancellation is rethrown, but finally still resets
        // the flag and snackbar.
        activity.lifecycleScope.launch {
            try {
                val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Null when shared storage is unavailable; requireNotNull then throws and the
                // catch below reports it.
                val apkDir = requireNotNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) {
                    "Update download directory is unavailable"
                }
                // A random name per attempt keeps a new download from colliding with an earlier
                // file.
                val apk = File(apkDir, "xiaoyou_update_${UUID.randomUUID()}.apk")

                // An unparsable address throws IllegalArgumentException here and ends in
                // handleUpdateError.
                val request = DownloadManager.Request(Uri.parse(normalizeDownloadUrl(downloadUrl))).apply {
                    setMimeType("application/vnd.android.package-archive")
                    setTitle("小游答题新版本")
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setDestinationUri(Uri.fromFile(apk))
                }
                val downloadId = dm.enqueue(request)

                // Suspends until success; a failed status, missing record or timeout throws
                // instead.
                waitForDownload(activity, downloadId)

                installApk(activity, apk)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                handleUpdateError(activity, e)
            } finally {
                downloading = false
                progressSnackbar?.dismiss()
                progressSnackbar = null
            }
        }
    }

    // ===== 私有下载 / 安装流程 =====

    private suspend fun waitForDownload(context: Context, downloadId: Long) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // elapsedRealtime is monotonic, so wall-clock changes cannot move the limit: 600,000 ms,
        // about 600 one-second polls.
        val deadline = SystemClock.elapsedRealtime() + DOWNLOAD_TIMEOUT_MS
        while (SystemClock.elapsedRealtime() < deadline) {
            // Waiting first puts the first check one second after enqueueing and lets cancellation
            // stop the loop.
            delay(DOWNLOAD_POLL_INTERVAL_MS)
            val completed = dm.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
                if (cursor == null || !cursor.moveToFirst()) {
                    throw IllegalStateException("Update download record missing: id=$downloadId")
                }
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // Pending, running and paused all yield false, so polling continues.
                when (status) {
                    DownloadManager.STATUS_FAILED -> {
                        val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                        val bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        throw IllegalStateException(
                            "Update download failed: id=$downloadId reason=$reason bytes=$bytesSoFar/$totalBytes"
                        )
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> true
                    else -> false
                }
            }
            if (completed) return
        }
        // The download is removed before throwing so it stops running.
        dm.remove(downloadId)
        throw IllegalStateException("Update download timed out: id=$downloadId timeoutMs=$DOWNLOAD_TIMEOUT_MS")
    }

    @Suppress("DEPRECATION")
    private fun installApk(activity: Activity, apk: File) {
        try {
            // Rejects a missing or zero-length file before PackageManager parses it.
            if (!apk.isFile || apk.length() <= 0L) {
                throw IllegalStateException("Downloaded APK is missing or empty")
            }
            if (!isSignedAsInstalledApp(activity, apk)) {
                throw IllegalStateException("Downloaded APK does not match the installed app's package or signer")
            }
            // Android 8.0+ 需要 REQUEST_INSTALL_PACKAGES，若未授权=>跳到系统设置页
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                // Parked before prompting so resumePendingInstall can reuse this file after the
                // user returns from settings.
                pendingApk = apk
                (activity as? MainActivity)?.showMessageDialog(
                    title = "需要安装权限",
                    message = "请在接下来的页面中允许「小游答题」安装应用，返回后将自动继续安装。",
                    primaryText = "去授权",
                    onPrimary = { openUnknownSourcesSettings(activity) }
                )
                return
            }

            // 7.0+ 使用 FileProvider 避免 FileUriExposedException
            val apkUri: Uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                apk
            )
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Without read permission the installer cannot open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(installIntent)
        } catch (e: Exception) {
            // Drops the parked file so a later resume does not retry a failed install.
            pendingApk = null
            handleUpdateError(activity, e)
        }
    }

    // 安装包必须与当前应用同包名、同签名（允许签名轮换后的新证书链）
    @Suppress("DEPRECATION")
    private fun isSignedAsInstalledApp(activity: Activity, apk: File): Boolean {
        val pm = activity.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val flags = PackageManager.GET_SIGNING_CERTIFICATES
            val archive = pm.getPackageArchiveInfo(apk.absolutePath, flags) ?: return false
            if (archive.packageName != activity.packageName) return false
            val archiveSigning = archive.signingInfo ?: return false
            val installedSigners = pm.getPackageInfo(activity.packageName, flags).signingInfo?.apkContentsSigners
                ?: return false
            // Multiple signers have no rotation history, so current signers are compared; a single
            // signer uses its history. Example: installed with certificate A, new APK rotated to B
            // with history [A, B]; A is found and the check passes.
            val archiveSigners = if (archiveSigning.hasMultipleSigners()) {
                archiveSigning.apkContentsSigners
            } else {
                archiveSigning.signingCertificateHistory
            } ?: return false
            // Every installed signer must appear in the archive's list; an empty installed list is
            // rejected.
            return installedSigners.isNotEmpty() && installedSigners.all { it in archiveSigners }
        }
        val flags = PackageManager.GET_SIGNATURES
        val archive = pm.getPackageArchiveInfo(apk.absolutePath, flags) ?: return false
        if (archive.packageName != activity.packageName) return false
        val installed = pm.getPackageInfo(activity.packageName, flags).signatures ?: return false
        val archived = archive.signatures ?: return false
        // Before API 28 the sets must be equal, so any signer change fails.
        return installed.isNotEmpty() && installed.toSet() == archived.toSet()
    }

    private fun openUnknownSourcesSettings(activity: Activity) {
        try {
            @Suppress("DEPRECATION")
            activity.startActivity(
                Intent(
                    "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                    Uri.parse("package:${activity.packageName}")
                )
            )
        } catch (e: Exception) {
            // If settings cannot open there is nothing to resume, so the parked file is dropped.
            pendingApk = null
            handleUpdateError(activity, e)
        }
    }

    /**
     * 用户从"未知来源安装权限"页面返回后，把暂存的 APK 续接安装。
     */
    fun resumePendingInstall(activity: MainActivity) {
        val apk = pendingApk ?: return
        // Permission still missing: the file stays parked so a later call can retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) return
        // Cleared first so a second resume cannot start the same install twice.
        pendingApk = null
        installApk(activity, apk)
    }

    @Suppress("DEPRECATION")
    private fun handleUpdateError(activity: Activity, e: Exception) {
        (activity.application as? QuizApplication)?.errorReporter?.logException("AppUpdate", e)
        // Skipped once the activity is finishing or destroyed, as there is no window to show it
        // on.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.showSnackbar("更新失败，请稍后重试", Snackbar.LENGTH_LONG)
        }
    }

    // 锚定在可见的锚点视图上方显示 Snackbar；页面没有内容视图时返回 null
    private fun Activity.showSnackbar(text: String, duration: Int): Snackbar? {
        val content = findViewById<View>(android.R.id.content) ?: return null
        val snackbar = Snackbar.make(content, text, duration)
        // A hidden anchor is ignored, leaving the snackbar at its default position.
        findViewById<View>(ViewIds.snackbarAnchor)
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.let { snackbar.setAnchorView(it) }
        snackbar.show()
        return snackbar
    }

    private const val DOWNLOAD_POLL_INTERVAL_MS = 1_000L
    /**
     * 10 × 60 × 1,000 = 600,000 ms, ten minutes per attempt.
     */
    private const val DOWNLOAD_TIMEOUT_MS = 10 * 60 * 1_000L
}
