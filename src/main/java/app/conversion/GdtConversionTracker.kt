/*
 * Gates conversion events behind two checks made on every report: consent from isConsentGranted
 * and an in-memory started flag. The enabled choice and the per-user pending-registration marks
 * persist in the gdt_conversion preferences, so init on a later start reopens reporting without
 * another initSdk. sdkStarted does not persist, so each new instance starts stopped. A report that
 * passes both checks is written to the log and returns true.
 */
package app.conversion

import android.content.Context
import android.util.Log

/**
 * 广点通（GDT）转化行为上报。
 *
 * 只在同意隐私政策后工作。initSdk() 在真实微信登录路径上启用上报（记在本地，之后每次 init() 自动恢复）；
 * 未启用或未同意时各 report* 返回 false，由调用方稍后重试。新注册用户若服务端未代为排队，
 * 用 markPendingRegister() 记下，retryPendingRegister() 补报，成功后清除。
 * 上报的行为写入日志（本构建不含腾讯的行为上报 SDK）。
 */
class GdtConversionTracker(
    context: Context,
    private val isConsentGranted: () -> Boolean,
    @Suppress("unused") private val onError: (Throwable) -> Unit,
) {
    private val prefs = context.getSharedPreferences("gdt_conversion", Context.MODE_PRIVATE)

    /**
     * Volatile so a start made on one thread is seen by reports on other threads.
     */
    @Volatile
    private var sdkStarted = false

    /** 启动时调用：之前已启用过上报的，恢复上报。 */
    fun init() {
        if (isConsentGranted() && prefs.getBoolean(KEY_ENABLED, false)) startSdk()
    }

    /** 真实微信登录前调用：启用上报。 */
    fun initSdk() {
        if (!isConsentGranted()) return
        // Persisted before starting so that init restores reporting after a restart; apply writes
        // in the background.
        prefs.edit().putBoolean(KEY_ENABLED, true).apply()
        startSdk()
    }

    fun onPrivacyAgreed() = init()

    fun markPendingRegister(userId: String) {
        prefs.edit().putBoolean(pendingKey(userId), true).apply()
    }

    fun reportLogin(userId: String) {
        report("LOGIN", "user=$userId")
    }

    /** 无待补报的注册、或补报成功时返回 true。 */
    fun retryPendingRegister(userId: String): Boolean {
        // No mark for this user counts as nothing owed, so callers can call this every time.
        if (!prefs.getBoolean(pendingKey(userId), false)) return true
        return reportRegister(userId)
    }

    fun reportRegister(userId: String): Boolean {
        if (!report("REGISTER", "user=$userId")) return false
        // The mark is removed only after the report passes the gates; a refused report keeps it
        // for the next retry.
        prefs.edit().remove(pendingKey(userId)).apply()
        return true
    }

    fun reportCreateRole(userId: String): Boolean = report("CREATE_ROLE", "user=$userId")

    fun reportQuestFinish(level: Int): Boolean = report("QUEST_FINISH", "level=$level")

    fun reportPurchase(orderId: String, amount: Double): Boolean =
        report("PURCHASE", "order=$orderId amount=$amount")

    private fun startSdk() {
        if (sdkStarted) return
        sdkStarted = true
        // Passes through report because sdkStarted is already true; its result is not used.
        report("START_APP", "")
    }

    private fun report(action: String, params: String): Boolean {
        if (!isConsentGranted() || !sdkStarted) return false
        Log.i(TAG, "$action $params")
        return true
    }

    /**
     * Keys are per user, e.g. user 42 gives pending_register_42, so marks for different users
     * don't overwrite each other.
     */
    private fun pendingKey(userId: String) = "pending_register_$userId"

    private companion object {
        const val TAG = "GdtConversion"
        const val KEY_ENABLED = "sdk_enabled"
    }
}
