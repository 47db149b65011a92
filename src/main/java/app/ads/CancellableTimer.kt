package app.ads

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Click and impression state of one ad show. A click stays pending for [CLICK_PENDING_MS] (the
 * user is away on the ad's landing page); clicks closer together than [CLICK_DEBOUNCE_MS] count
 * once. [cancel] stops the pending-click timers without clearing the counts.
 */
internal class CancellableTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var lastClickAt = Long.MIN_VALUE / 2
    var impressed = false
    var rawClicks = 0
        private set
    var clicks = 0
        private set
    var pendingClicks = 0
        private set

    /** Counts a click; true only for the first counted click of the show. */
    fun isFirstClick(): Boolean {
        rawClicks++
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickAt < CLICK_DEBOUNCE_MS) return false
        lastClickAt = now
        clicks++
        pendingClicks++
        handler.postDelayed({ pendingClicks-- }, CLICK_PENDING_MS)
        return clicks == 1
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val CLICK_DEBOUNCE_MS = 1_000L
        const val CLICK_PENDING_MS = 3_000L
    }
}
