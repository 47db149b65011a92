/*
 * Keeps at most one interstitial ad, built from the placement AdMatrixSelector picks, and drives
 * it through loading, showing, closing and replacement. Loads are throttled by a per-user
 * CooldownGate and by a 3000 ms gap between attempts, and retries go through one posted Runnable.
 * Listener callbacks, scheduleLoad and the resume/pause hooks run on the main thread through
 * runOnMain, and each callback compares its selection by identity so that callbacks from a
 * replaced ad are dropped. onResume must come first: until it does, scheduleLoad, loadAd and
 * showAd do nothing.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import kotlin.math.max
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.quiz.AppConfigResponse

/**
 * config, allowed and userId are lambdas that are read again on every check, so a change shows up
 * on the next call. reportError receives a stage ("load" or "show"), an Int that is always null
 * here, the SDK error code and a message.
 */
internal class InterstitialController(
    private val app: Application,
    private val config: () -> AppConfigResponse?,
    private val allowed: () -> Boolean,
    private val userId: () -> String?,
    private val reportError: (String, Int?, String?, String) -> Unit,
) {
    private var interstitialAd: ATInterstitial? = null
    /**
     * Identifies which selection the current ad was built for. ensureInterstitial compares it by
     * equality, and the listener compares it by identity.
     */
    private var currentSelection: AdMatrixSelector.Selection? = null
    /**
     * True from the load() call until the loaded or failed callback arrives, which blocks a second
     * concurrent load; release also clears it.
     */
    private var loading = false
    /**
     * While true, release does nothing and loads are skipped. It is cleared on close, on a video
     * error or when show() throws.
     */
    private var showing = false
    /**
     * Holds the user captured when show() was called; an exposure is reported only if the current
     * user still matches it.
     */
    private var showUserId: String? = null
    private var cooldownGate: CooldownGate? = null
    /**
     * Holds the user the current cooldownGate was created for.
     */
    private var lastUserId: String? = null
    /**
     * Starting at -3000 means the first loadAd never waits for the minimum gap: with now = 0, the
     * wait is 3000 - (0 + 3000) = 0.
     */
    private var lastLoadAttempt = -3000L
    private var resumed = false
    private val slotManager = AdMatrixSelector(app, config, userId)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance lets removeCallbacks cancel whichever retry is pending.
     */
    private val retryRunnable = Runnable { scheduleLoad() }
    /**
     * Both lambdas check showing, so an ad on screen is never released by expiry.
     */
    private val cacheExpiry = ExpiringCheck(
        canExpire = { !showing },
        onExpired = {
            if (!showing) {
                release()
            }
        },
    )

    /**
     * May be called from any thread; the work is moved onto the main thread.
     */
    fun onResume() = runOnMain { resumeRetry() }

    fun onPause() = runOnMain { pauseRetry() }

    fun checkCacheExpiry() = cacheExpiry.checkExpiry()

    private fun resumeRetry() {
        resumed = true
        scheduleLoad()
    }

    private fun pauseRetry() {
        resumed = false
        mainHandler.removeCallbacks(retryRunnable)
    }

    /**
     * Cancels any pending retry and then tries to load at once; loadAd may post the retry again
     * with a delay.
     */
    fun scheduleLoad() {
        runOnMain {
            mainHandler.removeCallbacks(retryRunnable)
            if (!resumed || !isConfigured()) return@runOnMain
            loadAd()
        }
    }

    /**
     * Returns the existing ad while showing, or when the new selection equals the current one.
     * Otherwise it destroys the old ad and builds a new one with a fresh listener. It never starts
     * a load, and it returns null when the controller is not configured or no placement is
     * available.
     */
    fun ensureInterstitial(): ATInterstitial? {
        cacheExpiry.checkExpiry()
        if (!isConfigured()) return null
        if (showing) return interstitialAd
        val selection = slotManager.selectPlacement("INTERSTITIAL") ?: return null
        if (currentSelection == selection && interstitialAd != null) return interstitialAd
        cacheExpiry.cancel()
        // The replaced ad is detached and destroyed so its resources and cache end with it.
        release()
        currentSelection = selection
        loading = false

        val interstitial = ATInterstitial(app, selection.placement)
        // The user_id extra is set only for a non-blank user.
        userId()?.takeIf { it.isNotBlank() }?.let {
            interstitial.setLocalExtra(mapOf("user_id" to it))
        }
        interstitial.setAdListener(
            object : ATInterstitialListener {
                // Set once this ad has been exposed to the user
                private var exposed = false

                override fun onInterstitialAdLoaded() {
                    runOnMain {
                        // Identity check: a newer ensureInterstitial call replaces currentSelection, so
                        // callbacks from a superseded ad are dropped here and in the other
                        // callbacks.
                        if (currentSelection !== selection) return@runOnMain
                        (app as QuizApplication).recordLoadedCacheAds(
                            "INTERSTITIAL",
                            selection.key,
                            selection.placement,
                            runCatching { interstitialAd?.checkValidAdCaches() }.getOrNull(),
                        )
                        loading = false
                        // The expiry countdown starts only once an ad has loaded.
                        cacheExpiry.schedule()
                        Log.d("TakuInterstitial", "插屏加载成功")
                    }
                }

                override fun onInterstitialAdLoadFail(error: AdError) {
                    runOnMain {
                        // A failure that arrives while the ad is showing is ignored.
                        if (currentSelection !== selection || showing) return@runOnMain
                        loading = false
                        // Consuming the selection and clearing the ad makes the next
                        // ensureInterstitial build a fresh ad. The recorded failure then makes
                        // scheduleLoad wait out the load cooldown.
                        slotManager.consumeSelection(selection)
                        interstitialAd = null
                        currentSelection = null
                        Log.w("TakuInterstitial", "插屏加载失败: ${error.fullErrorInfo}")
                        reportError("load", null, error.code, error.fullErrorInfo)
                        resolveCooldownGate().recordLoadFailure(
                            SystemClock.elapsedRealtime(),
                            getCooldownSeconds(),
                        )
                        scheduleLoad()
                    }
                }

                override fun onInterstitialAdClicked(atAdInfo: ATAdInfo) = Unit

                override fun onInterstitialAdShow(atAdInfo: ATAdInfo) {
                    runOnMain {
                        // An exposure counts only when showAd set showing and this ad has not yet
                        // been exposed.
                        if (currentSelection !== selection || !showing || exposed) return@runOnMain
                        // If the user changed or the configuration was lost, exposed stays false,
                        // so a later close keeps the ad instead of releasing it.
                        val currentUserId =
                            showUserId?.takeIf { it == userId() && isConfigured() }
                                ?: return@runOnMain
                        exposed = true
                        cacheExpiry.cancel()
                        slotManager.consumeSelection(selection)
                        resolveCooldownGate().recordShow(SystemClock.elapsedRealtime())
                        Log.i(
                            "TakuInterstitial",
                            "插屏曝光 ecpm=${atAdInfo.ecpm} network=${atAdInfo.networkName}(${atAdInfo.networkFirmId})",
                        )
                        (app as QuizApplication).reportAdFromInfo(
                            "INTERSTITIAL",
                            "inter_answer_end",
                            atAdInfo,
                            currentUserId,
                        )
                    }
                }

                override fun onInterstitialAdClose(atAdInfo: ATAdInfo) {
                    runOnMain {
                        if (currentSelection !== selection) return@runOnMain
                        showing = false
                        // Closed without an exposure: the selection is not consumed and the ad is
                        // kept, subject to the cache expiry.
                        if (!exposed) {
                            cacheExpiry.checkExpiry()
                            return@runOnMain
                        }
                        // showing was cleared above, which lets release destroy the ad;
                        // scheduleLoad then preloads the next one.
                        slotManager.consumeSelection(selection)
                        release()
                        Log.i("TakuInterstitial", "插屏关闭")
                        scheduleLoad()
                    }
                }

                override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo) = Unit

                override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo) = Unit

                // Unlike a close, a video error drops the ad without scheduling a new load.
                override fun onInterstitialAdVideoError(error: AdError) {
                    runOnMain {
                        if (currentSelection !== selection) return@runOnMain
                        showing = false
                        slotManager.consumeSelection(selection)
                        interstitialAd = null
                        currentSelection = null
                        Log.w("TakuInterstitial", "插屏视频素材播放失败: ${error.fullErrorInfo}")
                        reportError("show", null, error.code, error.fullErrorInfo)
                    }
                }
            },
        )
        interstitialAd = interstitial
        return interstitial
    }

    fun loadAd() {
        if (!resumed || !isConfigured() || showing) return
        val now = SystemClock.elapsedRealtime()
        val cooldownRemaining = resolveCooldownGate().loadRemaining(
            now,
            getCooldownSeconds(),
        )
        // Worked example: with the last attempt at 10000 and now at 11200, the wait is 3000 - 1200
        // = 1800 ms. If the cooldown wait is 0, the retry is posted for 1800 ms later.
        val minIntervalRemaining = max(0L, 3000L - (now - lastLoadAttempt))
        val remaining = max(cooldownRemaining, minIntervalRemaining)
        if (remaining > 0L) {
            mainHandler.removeCallbacks(retryRunnable)
            mainHandler.postDelayed(retryRunnable, remaining)
            return
        }
        val interstitial = ensureInterstitial() ?: return
        // Nothing happens if a load is already in flight or the ad is already ready.
        if (loading || interstitial.isAdReady) return
        lastLoadAttempt = now
        // The extra is set again because the user may have changed since the ad was created.
        userId()?.takeIf { it.isNotBlank() }?.let {
            interstitial.setLocalExtra(mapOf("user_id" to it))
        }
        // Expiry is paused during a load and scheduled again in onInterstitialAdLoaded.
        cacheExpiry.cancel()
        loading = true
        try {
            interstitial.load()
        } catch (error: Exception) {
            loading = false
            resolveCooldownGate().recordLoadFailure(
                SystemClock.elapsedRealtime(),
                getCooldownSeconds(),
            )
            scheduleLoad()
            reportError("load", null, null, error.message ?: "插屏加载失败")
        }
    }

    fun showAd(activity: Activity) {
        if (!resumed || !isConfigured() || showing || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val cooldownRemaining =
            resolveCooldownGate().showRemaining(
                SystemClock.elapsedRealtime(),
                getCooldownSeconds(),
            )
        // During the show cooldown nothing is shown; a load is scheduled instead.
        if (cooldownRemaining > 0L) {
            scheduleLoad()
            return
        }
        val interstitial = ensureInterstitial() ?: return
        // When no ad is cached, this call only starts a load, so the caller sees nothing shown
        // this time.
        if (!interstitial.isAdReady) {
            Log.d("TakuInterstitial", "弹窗关闭但插屏无缓存，补一次加载")
            loadAd()
            return
        }
        val currentUserId = userId() ?: return
        showUserId = currentUserId
        // showing is set before show() so that callbacks arriving during the call pass their
        // showing check.
        showing = true
        try {
            interstitial.show(activity, ATShowConfig.Builder().build())
        } catch (error: Exception) {
            // Clears showing and drops the ad and its selection, as a video error does.
            showing = false
            currentSelection?.let { slotManager.consumeSelection(it) }
            interstitialAd = null
            currentSelection = null
            reportError("show", null, null, error.message ?: "插屏展示失败")
        }
    }

    /**
     * Does nothing while showing. The listener is detached before the cached ads are cleared and
     * the ad is destroyed, so callbacks from the destroyed ad cannot reach this controller.
     */
    fun release() {
        if (showing) return
        val adToDestroy = interstitialAd
        interstitialAd = null
        currentSelection = null
        loading = false
        adToDestroy?.setAdListener(null)
        adToDestroy?.clearCache(adToDestroy.checkValidAdCaches())
        adToDestroy?.destroyAd()
    }

    /**
     * Falls back to 240 seconds when the config or its field is null.
     */
    private fun getCooldownSeconds(): Int = config()?.interstitialCooldownSeconds ?: 240

    private fun resolveCooldownGate(): CooldownGate {
        val currentUserId = userId()
        // When the user changes, the gate is replaced with one created at the current time, which
        // drops the cooldowns recorded for the previous user.
        if (cooldownGate == null || lastUserId != currentUserId) {
            cooldownGate = CooldownGate(SystemClock.elapsedRealtime())
            lastUserId = currentUserId
        }
        return cooldownGate!!
    }

    private fun isConfigured(): Boolean {
        if (!allowed()) return false
        val response = config()
        // A null adsEnabled counts as enabled; only an explicit false disables ads.
        return !response?.takuAppId.isNullOrBlank() &&
            !response?.takuAppKey.isNullOrBlank() &&
            slotManager.selectPlacement("INTERSTITIAL") != null &&
            response?.adsEnabled != false
    }

    private fun runOnMain(task: () -> Unit) {
        // Runs the task inline when already on the main thread and posts it otherwise, so ordering
        // is kept only among posted tasks.
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }
}
