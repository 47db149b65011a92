/*
 * Fetches the device OAID through the MSA SDK and hands it to coroutine callers. oaid() creates
 * one shared CompletableDeferred per round and starts requestDeviceIds. That method loads the
 * asset certificate, runs InitCert once and then InitSdk with this object as listener. The SDK
 * answers through onSupport, and every outcome ends in complete, which settles the deferred. When
 * the user has limited the OAID, onSupport may ask for permission once and restart the request
 * from onGranted. Only a non-null result is kept for good; a null result lets a later call start a
 * new round.
 */
package top.zenridor.app.integration.oaid

import android.content.Context
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 通过移动安全联盟（MSA）SDK 获取 OAID。
 *
 * 需把 MSA 签发的证书放到 assets/top.zenridor.app.cert.pem，
 * 证书与应用包名绑定。先调用 InitCert 再调用 InitSdk，结果经 onSupport 回调返回。
 */
class OaidProvider(context: Context) : IIdentifierListener {

    private val appContext: Context = context.applicationContext
    private val lock = Any()
    /**
     * Deferred shared by every caller waiting on the current round; null when no round is running.
     */
    private var pending: CompletableDeferred<String?>? = null
    /**
     * Set only by a non-null result, so a failed round is tried again on the next oaid() call.
     */
    private var resolved = false
    @Volatile
    private var cached: String? = null
    private var certInited = false
    private var globalTimeoutSet = false
    /**
     * Limits each round to one permission prompt; it is reset whenever a new round starts.
     */
    private var permissionRetryUsed = false

    /**
     * 拿到 OAID：已获得则直接返回缓存，否则发起获取并等待结果。
     * 获取失败、授权被拒或超时返回 null。
     */
    suspend fun oaid(): String? {
        // Reading and creating pending under the lock makes concurrent callers share one round.
        // pending is assigned before requestDeviceIds runs, so a failure inside it can call
        // complete on this thread, re-entering the same monitor. That settles the deferred and
        // clears pending, and the await below then returns null at once.
        val deferred = synchronized(lock) {
            if (resolved) return@oaid cached
            pending ?: CompletableDeferred<String?>().also {
                pending = it
                permissionRetryUsed = false
                requestDeviceIds()
            }
        }
        // The wait is bounded by REQUEST_TIMEOUT_MS and yields null on timeout. The deferred stays
        // in pending, so the next call joins the same round instead of starting another.
        return withTimeoutOrNull(REQUEST_TIMEOUT_MS) { deferred.await() }
    }

    /** 预加载 msaoaidsec native 库 */
    fun preloadSecurityLibrary() {
        try {
            System.loadLibrary("msaoaidsec")
        } catch (e: Throwable) {
            Log.w(TAG, "msaoaidsec 加载失败，OAID 将不可用", e)
        }
    }

    /**
     * Single exit for every outcome: it stores the value, releases all waiters and clears pending
     * so the next uncached call starts a fresh round. The warning is logged outside the lock.
     */
    private fun complete(value: String?, warn: String?) {
        synchronized(lock) {
            cached = value
            resolved = value != null
            pending?.complete(value)
            pending = null
        }
        if (warn != null) Log.w(TAG, warn)
    }

    /** 读 assets 里的 MSA 证书并 InitCert（必须先于 InitSdk） */
    private fun ensureCert(): Boolean {
        // certInited becomes true only after a successful InitCert, so a missing or rejected
        // certificate is tried again on each round.
        if (certInited) return true
        val pem = loadPemFromAssets(CERT_FILE)
        if (pem.isBlank()) {
            Log.w(TAG, "缺少 MSA 证书 $CERT_FILE（申请流程见类注释），无法获取 OAID")
            return false
        }
        certInited = try {
            MdidSdkHelper.InitCert(appContext, pem)
        } catch (t: Throwable) {
            Log.w(TAG, "InitCert 调用出错", t)
            false
        }
        if (!certInited) {
            Log.w(TAG, "MSA 证书校验未通过（需与包名一致且未被篡改）")
        }
        return certInited
    }

    private fun loadPemFromAssets(name: String): String {
        // Any read failure, including a missing asset, yields an empty string, which ensureCert
        // treats as no certificate.
        return try {
            appContext.assets.open(name).use { stream ->
                BufferedReader(InputStreamReader(stream)).readText()
            }
        } catch (_: Throwable) {
            ""
        }
    }

    private fun requestDeviceIds() {
        if (!ensureCert()) {
            complete(null, "证书未初始化，无法获取 OAID")
            return
        }
        // 全局超时只设置一次
        if (!globalTimeoutSet) {
            // globalTimeoutSet stays false if the call throws, so the next round tries it again.
            try {
                MdidSdkHelper.setGlobalTimeout(5000L)
                globalTimeoutSet = true
            } catch (t: Throwable) {
                Log.w(TAG, "setGlobalTimeout 失败", t)
            }
        }
        // InitSdk is given this instance as its listener, so a successful start reports back later
        // through onSupport.
        val code = try {
            MdidSdkHelper.InitSdk(appContext, true, true, false, false, this)
        } catch (t: Throwable) {
            Log.w(TAG, "InitSdk 调用出错", t)
            complete(null, null)
            return
        }
        // 仅 1008610/1008614 继续等待 onSupport 回调，其余结果直接置空
        if (code != 1008610 && code != 1008614) {
            Log.i(TAG, "InitSdk code=$code（不支持/配置问题），OAID 置空")
            complete(null, null)
        }
    }

    /**
     * 申请 OAID 授权：同意后重新获取，拒绝或出错则置空。
     */
    private fun requestOaidPermissionThenRetry() {
        try {
            MdidSdkHelper.requestOAIDPermission(
                appContext,
                object : IPermissionCallbackListener {
                    override fun onGranted(result: Array<String>) {
                        Log.i(TAG, "OAID 授权成功，重新获取")
                        // Starts a new InitSdk call within the same round. permissionRetryUsed is
                        // already true, so if onSupport reports a limited value again, the round
                        // ends in null rather than showing another prompt.
                        requestDeviceIds()
                    }

                    override fun onDenied(result: List<*>?) {
                        complete(null, "用户拒绝 OAID 授权")
                    }

                    override fun onAskAgain(result: List<*>?) {
                        complete(null, "用户拒绝 OAID 授权且不再询问")
                    }
                },
            )
        } catch (t: Throwable) {
            Log.w(TAG, "requestOAIDPermission 失败", t)
            complete(null, null)
        }
    }

    override fun onSupport(supplier: IdSupplier?) {
        if (supplier == null) {
            complete(null, "onSupport supplier 为 null")
            return
        }
        // A getter that throws is treated the same as a missing value.
        val oaid = try {
            supplier.oaid?.trim()
        } catch (t: Throwable) {
            Log.w(TAG, "读取 OAID 出错", t)
            null
        }
        // OAID 有效条件：非空且不全为 0（全 0 与空等效）
        if (!oaid.isNullOrEmpty() && oaid.any { it != '0' }) {
            complete(oaid, null)
            return
        }
        // 三种 OAID 获取失败的应对：
        // 场景一 手机不支持 → 直接置空
        // 场景二 用户关闭 OAID、且支持弹框授权 → 申请授权后重试（仅一次）
        // 场景三 不支持弹框授权 → 直接置空
        val shouldRequestPermission = try {
            // All three flags must hold: supported, limited and able to show the prompt. An
            // exception while reading them falls back to no prompt.
            supplier.isSupported &&
                supplier.isLimited &&
                supplier.isSupportRequestOAIDPermission &&
                !permissionRetryUsed
        } catch (t: Throwable) {
            Log.w(TAG, "读取标识状态出错", t)
            false
        }
        if (shouldRequestPermission) {
            // Set before the request so the onSupport call that follows the retry cannot prompt
            // again.
            permissionRetryUsed = true
            requestOaidPermissionThenRetry()
            return
        }
        complete(null, "设备不支持或用户已关闭 OAID 开关")
    }

    companion object {
        private const val TAG = "OaidProvider"
        private const val REQUEST_TIMEOUT_MS = 7000L
        private const val CERT_FILE = "top.zenridor.app.cert.pem"
    }
}
