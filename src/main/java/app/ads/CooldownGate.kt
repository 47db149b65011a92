package app.ads

import kotlin.math.max

/**
 * Interstitial pacing for one user: a show waits the cooldown after the previous show (the first
 * one after the gate's start), and a load waits the cooldown after a failed load.
 */
internal class CooldownGate(startElapsedMs: Long) {
    private var lastShowAt = startElapsedMs
    private var lastLoadFailureAt: Long? = null

    fun recordShow(now: Long) {
        lastShowAt = now
    }

    fun recordLoadFailure(now: Long, cooldownSec: Int) {
        lastLoadFailureAt = now
    }

    fun showRemaining(now: Long, cooldownSec: Int): Long = max(0L, lastShowAt + cooldownSec * 1000L - now)

    fun loadRemaining(now: Long, cooldownSec: Int): Long {
        val failedAt = lastLoadFailureAt ?: return 0L
        return max(0L, failedAt + cooldownSec * 1000L - now)
    }
}
