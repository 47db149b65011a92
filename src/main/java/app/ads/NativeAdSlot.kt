/*
 * Drives one native-ad container through fill, render and impression. attach records the view and
 * size, then showAd asks prepareNative for a loader tied to the current matrix selection. It
 * either renders an express ad the loader has cached or starts requestAd, and the entry's onLoaded
 * callback later retries through tryShowPending. The first accepted impression evicts the entry
 * and advances the selection; a discarded ad, a render failure or a load error also advances it.
 * The destroyed and stopped flags gate every path, and SDK callbacks are moved onto the main
 * thread before they touch slot state.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.NativeAd
import top.zenridor.app.QuizApplication

/**
 * Native-ad slot handling the fill / impression / visibility lifecycle.
 *
 * It delegates to:
 *   - [cache]            → cache entries holding the Taku native loaders
 *   - [selectPlacement]  → select the next placement from the matrix
 *   - [advanceSelection] → advance the rolling-window counter
 *   - [allowed]          → whether ads may currently be shown
 *   - [userId]           → current user id
 *   - [onError]          → structured error callback
 */
class NativeAdSlot internal constructor(
    private val cache: NativeAdCache,
    private val selectPlacement: () -> AdMatrixSelector.Selection?,
    private val advanceSelection: (AdMatrixSelector.Selection) -> Unit,
    private val scene: String,
    private val allowed: () -> Boolean,
    private val userId: () -> String?,
    private val onError: (stage: String, errorCode: String?, message: String) -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var destroyed = false
    private var stopped = false
    private var containerWidth = 0
    private var containerHeight = 0
    private var nativeAd: NativeAd? = null
    /**
     * The cache entry this slot holds; prepareNative reuses it while its selection still equals
     * the current one, and otherwise force-releases it.
     */
    private var pendingEntry: NativeAdCache.CacheEntry? = null
    /**
     * Selection the pending entry was acquired for; impressions and failures advance it.
     */
    private var pendingSelection: AdMatrixSelector.Selection? = null
    private var container: ATNativeAdView? = null

    // ── Public API ───────────────────────────────────────────────────────

    /**
     * Bind the slot to a container view and show an ad.
     * @param container The ATNativeAdView to render into.
     * @param width  Container width used for the request and the layout.
     * @param height Container height used for the request and the layout.
     */
    fun attach(container: ATNativeAdView, width: Int, height: Int) {
        // A zero or negative size is ignored because the size is sent with the request as
        // key_width/key_height and applied to the layout params.
        if (destroyed || stopped || width <= 0 || height <= 0) return
        if (!allowed()) {
            clearAd()
            return
        }
        this.container = container
        containerWidth = width
        containerHeight = height
        showAd()
    }

    /** Stop the slot and release the displayed ad; no further ads are shown. */
    fun stop() {
        stopped = true
        clearAd()
    }

    /** Permanently destroy the slot and release its cache entry. */
    fun destroy() {
        destroyed = true
        nativeAd?.let { ad ->
            container?.let { ad.clear(it) }
            ad.setNativeEventListener(null)
            ad.setDislikeCallbackListener(null)
        }
        container?.removeAllViews()
        container = null
        nativeAd = null
        pendingEntry?.let { cache.releaseEntry(it, force = true) }
        pendingEntry = null
    }

    // ── Lifecycle hooks (call from Activity/Fragment lifecycle) ──────────

    fun pauseAd() = nativeAd?.onPause()

    fun resumeAd() {
        // Re-check expiry of the pending entry before resuming.
        pendingEntry?.expiry?.checkExpiry()
        if (!allowed()) {
            clearAd()
            return
        }
        nativeAd?.onResume()
        // Retries a fill only when nothing is shown and the view is still on screen, for example
        // after the expiry check above has released the entry.
        if (nativeAd == null && container?.isAttachedToWindow == true) {
            showAd()
        }
    }

    // ── Internal fill & show chain ───────────────────────────────────────

    private fun showAd(): Boolean {
        val view = container ?: return false
        if (destroyed || stopped || !checkAllowed()) return false
        if (nativeAd != null) return true

        val native = prepareNative() ?: return false
        val entry = pendingEntry ?: return false
        cache.validateEntry(entry)
        // validateEntry may mark the entry destroyed; nothing is shown or requested in that case.
        if (entry.destroyed) return false

        // The entry counts as usable if it already holds a bound ad or the loader reports a
        // non-empty valid cache. Otherwise a load starts and onLoaded later calls tryShowPending.
        val cachedValid = entry.nativeAd != null || native.checkValidAdCaches()?.isNotEmpty() == true
        if (!cachedValid) {
            requestAd()
            return false
        }

        val currentUserId = userId() ?: return false

        // An entry whose ad was bound by an earlier showAd is not shown again. It is released, and
        // requestAd, through prepareNative, acquires a fresh entry.
        if (entry.nativeAd != null) {
            cache.releaseEntry(entry)
            pendingEntry = null
            requestAd()
            return false
        }

        val app = view.context.applicationContext as QuizApplication
        val ad = native.getNativeAd(ATShowConfig.Builder().build())
        if (ad == null) {
            requestAd()
            return false
        }
        // Only express (template) ads are rendered. Any other ad is destroyed and its entry
        // released, and the selection advances so the next fill uses the next matrix position.
        if (!ad.isNativeExpress) {
            Log.w(LOG_TAG, "[$scene] 收到非模板原生广告，已丢弃")
            pendingSelection?.let { advanceSelection(it) }
            ad.destory()
            cache.releaseEntry(entry)
            pendingEntry = null
            return false
        }

        nativeAd?.destory()
        nativeAd = ad
        entry.nativeAd = ad
        // Prefer the size stored on the entry when the request was made,
        // keeping the render width/height consistent with the loading request.
        if (entry.requestWidth > 0 && entry.requestHeight > 0) {
            containerWidth = entry.requestWidth
            containerHeight = entry.requestHeight
        }
        view.removeAllViews()
        view.visibility = View.VISIBLE
        view.layoutParams?.let {
            it.width = containerWidth
            it.height = containerHeight
            view.layoutParams = it
        }

        // Captured so the listener advances the selection this ad was filled for, even if
        // pendingSelection changes later.
        val pendingSelectionLocal = pendingSelection
        ad.setNativeEventListener(object : ATNativeEventListener {
            // Per-ad flag that keeps eviction, advancing and reporting to the first impression.
            private var exposed = false

            override fun onAdClicked(view: ATNativeAdView, info: ATAdInfo) = Unit

            override fun onAdVideoStart(view: ATNativeAdView) = Unit

            override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) = Unit

            override fun onAdVideoEnd(view: ATNativeAdView) = Unit

            override fun onAdImpressed(view: ATNativeAdView, info: ATAdInfo?) = runOnMain {
                // The impression is dropped if the slot was destroyed, another ad replaced this
                // one, the user changed since the ad was shown, or ads are no longer allowed (that
                // check also clears the ad).
                if (destroyed || nativeAd !== ad || exposed || userId() != currentUserId || !checkAllowed()) return@runOnMain
                if (!exposed) {
                    exposed = true
                    cache.evictEntry(entry)
                    pendingSelectionLocal?.let(advanceSelection)
                }
                Log.i(
                    LOG_TAG,
                    "[$scene] 信息流曝光 ecpm=${info?.ecpm} network=${info?.networkName}(${info?.networkFirmId})",
                )
                info?.let { app.reportAdFromInfo("NATIVE", scene, it, currentUserId) }
            }
        })
        ad.setDislikeCallbackListener(object : ATNativeDislikeListener {
            override fun onAdCloseButtonClick(view: ATNativeAdView, info: ATAdInfo?) = runOnMain {
                if (destroyed || nativeAd !== ad) return@runOnMain
                // Nothing in this class resets stopped, so after a close click, later attach and
                // resume calls show nothing.
                stop()
            }
        })

        return try {
            ad.renderAdContainer(view, null)
            ad.prepare(view, null)
            true
        } catch (exception: Exception) {
            // A render failure advances the selection, hides and unbinds the ad, releases the
            // entry and reports a show-stage error.
            pendingSelectionLocal?.let(advanceSelection)
            clearAd()
            cache.releaseEntry(entry)
            pendingEntry = null
            onError("show", null, exception.message ?: "信息流渲染失败")
            false
        }
    }

    private fun requestAd() {
        if (destroyed || !checkAllowed()) return
        val extras = hashMapOf<String, Any?>(
            "key_width" to containerWidth,
            "key_height" to containerHeight,
        )
        userId()?.takeUnless { it.isBlank() }?.let { extras["user_id"] = it }

        val native = prepareNative() ?: return
        val entry = pendingEntry ?: return
        // Nothing is requested when the cache refuses a refresh for this entry.
        if (!cache.canRefresh(entry)) return

        // Store the requested size on the entry for showAd sizing.
        entry.requestWidth = containerWidth
        entry.requestHeight = containerHeight

        native.setLocalExtra(extras)
        try {
            native.makeAdRequest()
        } catch (exception: Exception) {
            cache.releaseEntry(entry)
            pendingEntry = null
            onError("load", null, exception.message ?: "信息流加载失败")
        }
    }

    // Returns whether ads are allowed; clears the displayed ad when they are not.
    private fun checkAllowed(): Boolean {
        if (allowed()) return true
        clearAd()
        return false
    }

    private fun clearAd() {
        container?.visibility = View.GONE
        nativeAd?.let { ad ->
            container?.let { ad.clear(it) }
            ad.setNativeEventListener(null)
            ad.setDislikeCallbackListener(null)
        }
        nativeAd = null
    }

    /**
     * Used as the entry's onExpired callback. It is ignored once the slot holds a different entry,
     * so a stale entry cannot clear a newer ad.
     */
    private fun releasePending(entry: NativeAdCache.CacheEntry) {
        if (pendingEntry !== entry) return
        clearAd()
        container?.removeAllViews()
        pendingEntry = null
    }

    /**
     * Used as the entry's onLoaded callback; it shows the ad only when the slot is idle and the
     * container is attached.
     */
    private fun tryShowPending() {
        if (destroyed || stopped || nativeAd != null) return
        if (container?.isAttachedToWindow != true) return
        showAd()
    }

    private fun prepareNative(): ATNative? {
        // The selector is queried on every call. Example: position 3 is shown and impressed, and
        // advanceSelection stores 4. The next call gets position 4, which no longer equals the
        // entry's selection (data class equality ignores consumed), so the old entry is
        // force-released.
        val selection = selectPlacement() ?: return null
        pendingEntry?.let { current ->
            if (!current.destroyed && current.selection == selection) return current.loader
        }
        pendingEntry?.let { cache.releaseEntry(it, force = true) }
        pendingEntry = null

        val entry = cache.acquire(selection) { error ->
            advanceSelection(selection)
            onError("load", error.code?.toString(), error.fullErrorInfo)
        } ?: return null

        pendingSelection = entry.selection
        pendingEntry = entry
        entry.onExpired = { releasePending(entry) }
        entry.onLoaded = { tryShowPending() }
        return entry.loader
    }

    private fun runOnMain(block: () -> Unit) {
        // Runs inline on the main thread and otherwise posts to it, so slot fields are only
        // changed from the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    companion object {
        private const val LOG_TAG = "TakuNativeSlot"
    }
}
