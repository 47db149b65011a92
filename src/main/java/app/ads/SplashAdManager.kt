/*
 * Drives one splash ad at a time: it creates the ad for the placement chosen by AdMatrixSelector,
 * loads it, tells the attached host when it is ready or has failed, shows it, and reports the
 * exposure. The public methods and the SDK listener share the fields splashAd, placement, loading
 * and showing. Listener callbacks run on the main thread and ignore events from a listener whose
 * selection is no longer the current placement. A host is attached with attach before loadAd or
 * show. notifyFailure detaches it after any failure and also after a dismissal.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.quiz.AppConfigResponse

class SplashAdManager(
    private val app: Application,
    private val config: () -> AppConfigResponse?,
    private val allowed: () -> Boolean,
    private val userId: () -> String?,
    private val reportError: (scene: String, stage: String, errorCode: String?, errorMsg: String) -> Unit
) {
    companion object {
        /**
         * Minimum gap between two load requests. A request sooner than this fails the host at
         * once.
         */
        private const val SPLASH_AD_MIN_LOAD_INTERVAL_MS = 3000L
    }

    interface SplashHost {
        fun onAdReady()
        fun onAdFailed()
    }

    private var splashAd: ATSplashAd? = null
    private var loading = false
    private var showing = false
    /**
     * User captured when show starts. The exposure is reported only if this is still the current
     * user.
     */
    private var shownUserId: String? = null
    private var host: SplashHost? = null
    private var scene: String = "splash_cold"

    private val handler = Handler(Looper.getMainLooper())
    private val placements = AdMatrixSelector(app, config, userId)
    /**
     * The release callback passed here is releaseAd, which does nothing while an ad is showing.
     */
    private val cacheExpiry = ExpiringCheck({ isNotShowing }, { releaseAd() })

    private var placement: AdMatrixSelector.Selection? = null
    /**
     * Starts one interval in the past so the first load is never throttled. For example, at
     * elapsed 1000 the gap is 1000 − (−3000) = 4000, which is at least 3000.
     */
    private var lastLoadElapsed: Long = -SPLASH_AD_MIN_LOAD_INTERVAL_MS

    private val isNotShowing: Boolean get() = !showing

    /**
     * Skipped while showing, so the displayed ad is never torn down. The listener is detached
     * first so the dying ad sends no more callbacks, and its valid caches are cleared before
     * destroyAd.
     */
    private fun releaseAd() {
        if (!showing) {
            val ad = splashAd
            splashAd = null
            placement = null
            loading = false
            ad?.setAdListener(null)
            ad?.clearCache(ad.checkValidAdCaches())
            ad?.destroyAd()
        }
    }

    /** The screen size, and the user id when there is one. */
    private fun localExtras(): Map<String, Any> {
        val metrics = app.resources.displayMetrics
        return buildMap {
            put("key_width", metrics.widthPixels)
            put("key_height", metrics.heightPixels)
            userId()?.takeIf { it.isNotBlank() }?.let { uid -> put("user_id", uid) }
        }
    }

    /**
     * The host is dropped after notifying it, so later callbacks reach no one until attach is
     * called again.
     */
    private fun notifyFailure() {
        withHost { it.onAdFailed() }
        host = null
    }

    /**
     * A null config fails the app id check. Only an explicit adsEnabled of false disables splash
     * ads; a missing value does not.
     */
    fun isSplashEnabled(): Boolean {
        if (!allowed()) return false
        val cfg = config()
        return !cfg?.takuAppId.isNullOrBlank()
            && !cfg?.takuAppKey.isNullOrBlank()
            && placements.selectPlacement("SPLASH") != null
            && cfg?.adsEnabled != false
    }

    private fun createListener(selection: AdMatrixSelector.Selection): ATSplashAdListener =
        object : ATSplashAdListener {
            // Per listener, and so per created ad: the exposure is consumed and reported at most
            // once.
            private var exposed = false

            override fun onAdLoaded(isTimeout: Boolean) = runOnMain {
                // A listener for a replaced placement is stale, and its events are ignored.
                if (placement != selection) return@runOnMain
                val caches = runCatching { splashAd?.checkValidAdCaches() }.getOrNull()
                (app as QuizApplication).recordLoadedCacheAds("SPLASH", selection.key, selection.placement, caches)
                loading = false
                cacheExpiry.schedule()
                // A load that finishes after a timeout stays cached but does not signal ready,
                // because onAdLoadTimeout has already failed the host.
                if (!isTimeout) withHost { it.onAdReady() }
            }

            override fun onNoAdError(error: AdError) = runOnMain {
                if (placement != selection) return@runOnMain
                loading = false
                showing = false
                // With splashAd and placement cleared, the next getOrCreateAd builds a new ad.
                placements.consumeSelection(selection)
                splashAd = null
                placement = null
                Log.w("TakuSplash", "开屏广告无填充: ${error.fullErrorInfo}")
                reportError(scene, "load", error.code, error.fullErrorInfo)
                notifyFailure()
            }

            override fun onAdLoadTimeout() = runOnMain {
                if (placement != selection) return@runOnMain
                // The loading flag is left set here, so a late onAdLoaded can still complete this
                // load.
                notifyFailure()
            }

            override fun onAdShow(info: ATAdInfo) = runOnMain {
                if (placement != selection || !showing || exposed) return@runOnMain
                // Nothing is reported if the user changed or splash was disabled since show began.
                // exposed then stays false.
                val uid = shownUserId.takeIf { it == userId() && isSplashEnabled() } ?: return@runOnMain
                if (!exposed) {
                    cacheExpiry.cancel()
                    exposed = true
                    placements.consumeSelection(selection)
                }
                Log.i("TakuSplash", "开屏曝光 scene=$scene ecpm=${info.ecpm} network=${info.networkName}(${info.networkFirmId})")
                (app as QuizApplication).reportAdFromInfo("SPLASH", scene, info, uid)
            }

            override fun onAdClick(info: ATAdInfo) = Unit

            override fun onAdDismiss(info: ATAdInfo, splashEyeAd: ATSplashAdExtraInfo?) = runOnMain {
                if (placement != selection) return@runOnMain
                Log.i("TakuSplash", "开屏关闭")
                runCatching { splashEyeAd?.atSplashEyeAd?.destroy() }
                showing = false
                // A dismissal without an exposure only checks expiry and fails the host, keeping
                // the ad.
                if (!exposed) {
                    cacheExpiry.checkExpiry()
                    notifyFailure()
                    return@runOnMain
                }
                // After a real exposure, the ad is released, the host is told via onAdFailed that
                // the splash is over, and the next ad is preloaded.
                placements.consumeSelection(selection)
                releaseAd()
                notifyFailure()
                loadAd()
            }
        }

    private fun getOrCreateAd(): ATSplashAd? {
        cacheExpiry.checkExpiry()
        if (!isSplashEnabled()) return null
        // While showing, the current ad is returned as is, never swapped.
        if (showing) return splashAd
        val selection = placements.selectPlacement("SPLASH") ?: return null
        // A new ad is built only when the selected placement changed or no ad exists yet.
        if (placement != selection || splashAd == null) {
            cacheExpiry.cancel()
            // The replaced ad is detached and destroyed so its load and resources end with it.
            releaseAd()
            placement = selection
            loading = false
            val ad = ATSplashAd(app, selection.placement, createListener(selection), 5000)
            ad.setLocalExtra(localExtras())
            splashAd = ad
        }
        return splashAd
    }

    /**
     * The order is: a ready ad signals the host at once, a running load is left alone, a throttled
     * request fails, and otherwise a new load starts.
     */
    private fun tryLoad() {
        if (!isSplashEnabled() || showing) return
        val ad = getOrCreateAd() ?: return
        if (ad.isAdReady) {
            withHost { it.onAdReady() }
            return
        }
        if (loading) return
        val now = SystemClock.elapsedRealtime()
        // For example, with the last load at 10000 and now at 12000, the gap of 2000 is under
        // 3000, so the host is failed.
        if (now - lastLoadElapsed < SPLASH_AD_MIN_LOAD_INTERVAL_MS) { notifyFailure(); return }
        lastLoadElapsed = now
        // The user id is set again because it may have changed since the ad was built. The extras
        // replace the earlier ones, so the size set at creation goes in again.
        userId()?.takeIf { it.isNotBlank() }?.let { ad.setLocalExtra(localExtras()) }
        cacheExpiry.cancel()
        loading = true
        try {
            ad.loadAd()
        } catch (e: Exception) {
            loading = false
            reportError(scene, "load", null, e.message ?: "开屏加载失败")
            notifyFailure()
        }
    }

    /**
     * The host is captured before posting, so a clearHost that runs afterward does not cancel an
     * already queued call.
     */
    private fun withHost(action: (SplashHost) -> Unit) {
        val current = host ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) action(current) else handler.post { action(current) }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post { action() }
    }

    fun attach(host: SplashHost, scene: String) {
        this.host = host
        this.scene = scene
    }

    fun clearHost() { host = null }
    fun checkCacheExpiry() { cacheExpiry.checkExpiry() }
    /**
     * Reading this may create a new ad as a side effect of getOrCreateAd.
     */
    val isAdReady: Boolean get() = isSplashEnabled() && getOrCreateAd()?.isAdReady == true
    fun loadAd() = runOnMain { tryLoad() }

    /**
     * Every unmet precondition fails the host, so the caller always gets a ready or failed signal.
     */
    fun show(activity: Activity, container: ViewGroup) {
        if (showing) return
        if (!isSplashEnabled()) { notifyFailure(); return }
        val ad = getOrCreateAd()
        if (ad == null) { notifyFailure(); return }
        if (!ad.isAdReady) { notifyFailure(); return }
        val uid = userId()
        if (uid == null) { notifyFailure(); return }
        shownUserId = uid
        // This is set before show, so listener callbacks fired during the show pass their showing
        // check.
        showing = true
        try {
            ad.show(activity, container, null, ATShowConfig.Builder().build())
        } catch (e: Exception) {
            showing = false
            // A failed show consumes the selection and drops the ad, so the next request selects
            // and builds afresh.
            placement?.let { placements.consumeSelection(it) }
            splashAd = null
            placement = null
            reportError(scene, "show", null, e.message ?: "开屏展示失败")
            notifyFailure()
        }
    }
}
