/*
 * Runs a one-shot expiry countdown on the main looper. schedule sets a deadline once and posts
 * checkExpiry for when it falls due; checkExpiry can also be called directly. Once the deadline
 * has passed and canExpire agrees, the countdown is cancelled and onExpired runs.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 广告缓存到期自动清理器。
 *
 * 缓存 TTL 为 18 分钟，到期检查通过主线程的 [Handler] 触发。
 *
 * @param canExpire 到期前的最后一道检查，返回 false 时跳过清理。
 * @param onExpired 到期回调，应在其中执行实际的缓存清理逻辑。
 */
class ExpiringCheck(
    private val canExpire: () -> Boolean = { true },
    private val onExpired: () -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var expiresAt: Long? = null
    private val expiryTask = Runnable { checkExpiry() }

    /** 取消倒计时，不触发回调。 */
    fun cancel() {
        expiresAt = null
        handler.removeCallbacks(expiryTask)
    }

    /** 若当前时间已到达到期时间，执行清理（[canExpire] 返回 false 时跳过）。 */
    fun checkExpiry() {
        val expires = expiresAt ?: return
        if (SystemClock.elapsedRealtime() < expires) return
        if (!canExpire()) return
        // Cancelling before the callback clears expiresAt, so a schedule call made inside
        // onExpired starts a fresh countdown.
        cancel()
        onExpired()
    }

    /** 若尚未开始倒计时，则开始。幂等操作，不重置已开始的倒计时。 */
    fun schedule() {
        if (expiresAt != null) return
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes, so the deadline holds across both.
        expiresAt = SystemClock.elapsedRealtime() + CACHE_TTL_MS
        handler.postDelayed(expiryTask, CACHE_TTL_MS)
    }

    companion object {
        private const val CACHE_TTL_MS = 1_080_000L
    }
}
