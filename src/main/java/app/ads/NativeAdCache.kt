/*
 * Keeps one native ad loader per AdMatrixSelector.Selection, in insertion order, and lends each
 * entry to one holder at a time. acquire builds an entry on first use, with an ATNative loader and
 * an ExpiringCheck whose expiry force-releases it, and returns null while another holder has it.
 * Load callbacks run on the main thread: success marks the entry loaded, records its caches and
 * schedules expiry, while failure drops it from the map. canRefresh limits how often loads start,
 * validateEntry resets a stale ad, and releaseEntry, evictEntry and destroyAll tear entries down.
 */
package app.ads

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import top.zenridor.app.QuizApplication

internal class NativeAdCache(
    private val app: Application
) {
    /**
     * Mutable state of one slot; nothing in this class gives nativeAd a non-null value.
     */
    internal class CacheEntry(
        val selection: AdMatrixSelector.Selection
    ) {
        lateinit var loader: ATNative
        var nativeAd: NativeAd? = null
        var loading: Boolean = false
        var loaded: Boolean = false
        var destroyed: Boolean = false
        var evicted: Boolean = false
        var acquired: Boolean = false
        var requestWidth: Int = 0
        var requestHeight: Int = 0
        var onLoaded: (() -> Unit)? = null
        var onFailure: ((AdError) -> Unit)? = null
        var onExpired: (() -> Unit)? = null
        lateinit var expiry: ExpiringCheck
        /**
         * Starting at -3000 lets the first canRefresh pass: at elapsedRealtime 500, 500 - (-3000)
         * = 3500, which is not below 3000.
         */
        var lastLoadTime = -3000L
    }

    private val entries = linkedMapOf<AdMatrixSelector.Selection, CacheEntry>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun acquire(
        selection: AdMatrixSelector.Selection,
        onFailure: (AdError) -> Unit
    ): CacheEntry? {
        // Expiring first lets an expired selection get a new entry from getOrPut instead of the
        // released one.
        expireStaleEntries()

        val entry = entries.getOrPut(selection) {
            CacheEntry(selection)
            .also { cacheEntry ->
                cacheEntry.expiry = ExpiringCheck(
                    onExpired = {
                        cacheEntry.onExpired?.invoke()
                        releaseEntry(cacheEntry, force = true)
                    }
                )
                cacheEntry.loader = ATNative(
                    app,
                    selection.placement,
                    object : ATNativeNetworkListener {
                        override fun onNativeAdLoaded() {
                            runOnMainThread {
                                // A load that finishes after releaseEntry leaves the torn-down
                                // entry alone.
                                if (cacheEntry.destroyed) return@runOnMainThread
                                (app as QuizApplication).recordLoadedCacheAds(
                                    type = "NATIVE",
                                    ownerKey = selection.key,
                                    placement = selection.placement,
                                    list = runCatching {
                                        // An exception from checkValidAdCaches is recorded as a
                                        // null list.
                                        cacheEntry.loader.checkValidAdCaches()
                                    }.getOrNull()
                                )
                                cacheEntry.loaded = true
                                // The expiry clock starts only once a load succeeds.
                                cacheEntry.expiry.schedule()
                                cacheEntry.onLoaded?.invoke()
                            }
                        }

                        override fun onNativeAdLoadFail(error: AdError) {
                            runOnMainThread {
                                // A failure after success or teardown is dropped, and removal by
                                // key and value spares a newer entry for the same selection.
                                if (cacheEntry.loaded || cacheEntry.destroyed) return@runOnMainThread

                                cacheEntry.destroyed = true
                                entries.remove(selection, cacheEntry)
                                // Reported to the latest holder, which acquire keeps on the entry.
                                cacheEntry.onFailure?.invoke(error)

                                // A held loader is left for its holder's releaseEntry, which sees
                                // destroyed and tears it down.
                                if (!cacheEntry.acquired) {
                                    cacheEntry.loader.destroyAd()
                                }
                            }
                        }
                    }
                )
            }
        }

        // A second acquire before releaseEntry gets null, and its onFailure is not stored.
        if (entry.acquired) return null

        entry.acquired = true
        entry.onFailure = onFailure
        return entry
    }

    /**
     * Claims a load: true only when idle, not destroyed and 3 s past the last claim; last at 10000
     * and now 12500 gives 2500, so false.
     */
    fun canRefresh(entry: CacheEntry): Boolean {
        if (entry.loading || entry.destroyed) return false

        // At most one refresh every 3 seconds per entry.
        val now = SystemClock.elapsedRealtime()
        if (now - entry.lastLoadTime < 3000L) return false

        entry.lastLoadTime = now
        entry.loading = true
        return true
    }

    fun expireStaleEntries() {
        // A copy is iterated because an expiry callback removes entries from the map.
        entries.values.toList().forEach { it.expiry.checkExpiry() }
    }

    fun evictEntry(entry: CacheEntry) {
        entry.expiry.cancel()
        // Marked evicted so a later non-forced releaseEntry still destroys it.
        entry.evicted = true
        // Removal by key and value leaves a newer entry for the same selection in place.
        entries.remove(entry.selection, entry)
    }

    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    fun validateEntry(entry: CacheEntry) {
        // If expiry fires here, the force release sets destroyed and the return below is taken.
        entry.expiry.checkExpiry()
        if (!entry.loaded || entry.evicted || entry.destroyed) return

        val ad = entry.nativeAd
        // Uses the ad's own isValid when there is one, otherwise whether the loader still reports
        // cached ads.
        val stillValid = ad?.isValid() ?: !entry.loader.checkValidAdCaches().isNullOrEmpty()
        if (stillValid) return

        // The entry goes back to unloaded but stays in the map and keeps its holder.
        entry.expiry.cancel()
        ad?.destory()
        entry.nativeAd = null
        entry.loaded = false
        entry.loading = false
    }

    fun destroyAll() {
        // A copy is iterated because releaseEntry removes from the map.
        entries.values.toList().forEach { releaseEntry(it, force = true) }
    }

    fun releaseEntry(entry: CacheEntry, force: Boolean = false) {
        entry.onLoaded = null
        entry.onExpired = null
        entry.acquired = false
        // A plain release keeps an entry that holds no ad and is neither evicted nor destroyed, so
        // the next acquire reuses its loader.
        if (!force && !entry.evicted && !entry.destroyed && entry.nativeAd == null) return

        entry.expiry.cancel()
        // Set before teardown so late load callbacks return early.
        entry.destroyed = true
        entries.remove(entry.selection, entry)
        entry.nativeAd?.destory()
        entry.nativeAd = null
        entry.loader.setAdListener(null)
        entry.loader.clearCache(entry.loader.checkValidAdCaches())
        entry.loader.destroyAd()
    }
}
