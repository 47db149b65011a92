/*
 * Computes the device hash at most once per instance. The atomic flag lets only the first start
 * spawn the worker thread, and the deferred holds its single result for every caller of deviceId.
 */
package shumei

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred

/**
 * 设备指纹（登录时作为 sdeviceId 上报）。
 *
 * start() 在后台算出指纹：设备型号、系统指纹与 Android ID 的 SHA-256；deviceId() 等它算完，读取失败为 null。
 * 只在同意隐私政策后调用。
 */
class ShumeiFingerprint(context: Context) {
    private val appContext: Context = context.applicationContext
    private val started = AtomicBoolean(false)
    private val result = CompletableDeferred<String?>()

    fun start() {
        // Only the caller that flips the flag from false to true starts the thread; later calls
        // return at once.
        if (!started.compareAndSet(false, true)) return
        thread(name = "device-fingerprint") {
            // Any failure while reading or hashing completes the result with null, so waiting
            // callers still get an answer.
            result.complete(runCatching { fingerprint() }.getOrNull())
        }
    }

    suspend fun deviceId(): String? {
        start()
        return result.await()
    }

    private fun fingerprint(): String {
        val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val source = listOf(Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE, Build.FINGERPRINT, androidId)
            .joinToString("|")
        // Produces 64 lowercase hex characters: 32 digest bytes at two digits each.
        return MessageDigest.getInstance("SHA-256").digest(source.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
