/*
 * Manages the rewarded-video ad lifecycle on top of the ATSDK and also fronts the splash,
 * interstitial and native ad helpers, which share its canUseAds gate. Setup runs only after
 * privacy consent, with a configured app id and key, and in the main process. After setup,
 * loadIfNeeded builds or reuses one ATRewardVideoAd for the placement AdMatrixSelector picks, and
 * loads it once the user's progress nears a reward. showRewardVideo opens an AdSession and puts a
 * session-bound listener on the ad; that listener updates the session and finally notifies the
 * AdCallback. Loading, showing and listener work are reposted to the main thread when they are
 * called from elsewhere, and an ExpiringCheck throws away an idle cached ad.
 */
package app.ads

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.network.baidu.BaiduATCustomController
import com.anythink.network.baidu.BaiduATInitManager
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import com.baidu.mobads.sdk.api.BDAdConfig
import com.qq.e.comm.managers.setting.GlobalSetting
import app.quiz.UserProgress
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.quiz.AdInteractionRequest
import top.zenridor.app.data.quiz.AppConfigResponse

/**
 * Each dependency is a function, so config, consent, ad permission and user id are read fresh at
 * every call rather than captured at construction.
 */
internal class TakuRewardAds(
    private val app: Application,
    private val config: () -> AppConfigResponse?,
    private val privacyAgreed: () -> Boolean,
    private val adsAllowed: () -> Boolean,
    private val userId: () -> String?,
    private val reportAd: (
        mediaType: String,
        ecpm: Float,
        scene: String,
        networkFirmId: Int?,
        adsourceId: String?,
        requestId: String?,
        showId: String?
    ) -> Unit,
    private val reportAdError: (
        mediaType: String,
        scene: String?,
        stage: String,
        networkFirmId: Int?,
        errorCode: String?,
        errorMessage: String
    ) -> Unit,
    private val reportInteraction: (AdInteractionRequest, String?) -> Unit
) {
    /**
     * Set once in initialize and read by canUseAds, including from the helpers' gates, so the flip
     * is made visible across threads.
     */
    @Volatile
    private var adsInitialized = false
    /**
     * consumeSelection is called on the selection it returned after an impression, a load or play
     * failure, or a close with pending clicks.
     */
    private val adMatrix = AdMatrixSelector(app, config, userId)
    /**
     * Load callbacks compare against this by identity (!==), so events from an ad built for an
     * older selection are ignored.
     */
    private var currentSelection: AdMatrixSelector.Selection? = null
    private val nativeAdCache = NativeAdCache(app)
    /**
     * The splash and interstitial helpers get canUseAds as their gate and a fixed media type label
     * for error reports.
     */
    private val splashAds = SplashAdManager(
        app = app,
        config = config,
        allowed = ::canUseAds,
        userId = userId,
        reportError = { scene, stage, errorCode, errorMessage ->
            reportAdError("SPLASH", scene, stage, null, errorCode, errorMessage)
        }
    )
    private val interstitialAds = InterstitialController(
        app = app,
        config = config,
        allowed = ::canUseAds,
        userId = userId,
        reportError = { stage, networkFirmId, errorCode, errorMessage ->
            reportAdError("INTERSTITIAL", "inter_answer_end", stage, networkFirmId, errorCode, errorMessage)
        }
    )
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * canExpire and the repeated activeShow check in onExpired both keep an ad that is being shown
     * from being destroyed.
     */
    private val cacheExpiry = ExpiringCheck(
        canExpire = { activeShow == null },
        onExpired = {
            if (activeShow == null) {
                // Fields are reset before teardown, and the listener is detached first, so late
                // callbacks from the old ad no longer reach this instance.
                val stale = rewardVideoAd
                rewardVideoAd = null
                currentSelection = null
                loadInFlight = false
                stale?.setAdListener(null)
                stale?.clearCache(stale.checkValidAdCaches())
                stale?.destroyAd()
            }
        }
    )
    private var rewardVideoAd: ATRewardVideoAd? = null
    /**
     * True between ad.load() and the loaded or failed callback; it stops loadIfNeeded from
     * starting a second load.
     */
    private var loadInFlight = false

    /**
     * Non-null from showRewardVideo until close, play failure or a show exception; while it is
     * set, loading is paused and no new show starts.
     */
    private var activeShow: AdSession? = null
    private var activeCallback: AdCallback? = null
    /**
     * The user id sent with the last load; showRewardVideo compares it with the current user when
     * server-side reward is enabled.
     */
    private var lastUserId: String? = null
    private var progressState: UserProgress? = null
    /**
     * Starts at minus the throttle so the first load always passes, e.g. elapsedRealtime 1000
     * gives 1000 - (-3000) = 4000, which is at least 3000.
     */
    private var lastLoadElapsed = -LOAD_THROTTLE_MS

    companion object {
        private const val TAG = "TakuAds"
        private const val LOAD_THROTTLE_MS = 3_000L
        private const val BLOCK_UPGRADE = "当前为无广告体验版，暂不能提升等级；广告服务开通后自动开放。"
        /**
         * A SharedPreferences counter of clicked shows that persists across launches.
         */
        private const val INTERACTION_STATS_PREFS = "reward_interaction_stats"
        private const val KEY_CLICKED_SHOWS = "clicked_shows"
    }

    /**
     * Results arrive on the main thread. onFailed fires when a show cannot start or playback
     * fails. Otherwise onEcpmReported fires at impression, and onRewarded (when rewarded) fires
     * before onClosed.
     */
    interface AdCallback {
        fun onRewarded(idempotencyKey: String)
        fun onClosed(rewarded: Boolean, rewardFailed: Boolean)
        fun onFailed(message: String)
        fun onEcpmReported(ecpm: Float)
    }

    /**
     * The single gate for every ad type: SDK initialized, privacy accepted and the caller's ad
     * permission, all true.
     */
    private fun canUseAds(): Boolean = adsInitialized && privacyAgreed() && adsAllowed()

    /**
     * Runs the rewarded cache expiry check, then releases the interstitial, splash and native
     * resources.
     */
    fun shutdown() {
        cacheExpiry.checkExpiry()
        interstitialAds.release()
        splashAds.checkCacheExpiry()
        nativeAdCache.destroyAll()
    }

    fun preloadIfAllowed() {
        if (!canUseAds()) return
        loadIfNeeded()
    }

    /**
     * Called in initialize before ATSDK.init. Device identifiers are withheld from upload, and the
     * network adapters are told not to read app lists, device info, location, running apps or
     * storage, nor to collect install status.
     */
    private fun configureSdk() {
        ATSDK.deniedUploadDeviceInfo("imei", "imsi", "mac", "wifi_name")
        BaiduATInitManager.getInstance().setBDAdConfigBuilder(
            BDAdConfig.Builder()
                .setMtjSwitch(false)
                .putExtraParam("pk_change_rc", "false")
                .putExtraParam("mi_market_rc", "false")
        )
        BaiduATInitManager.getInstance().setBaiduATCustomController(object : BaiduATCustomController() {
            override fun getPermissionAppList(): Boolean = false
            override fun getPermissionAppUpdate(): Boolean = false
            override fun getPermissionDeviceInfo(): Boolean = false
            override fun getPermissionLocation(): Boolean = false
            override fun getPermissionReadDeviceID(): Boolean = false
            override fun getPermissionRunningApp(): Boolean = false
            override fun getPermissionStorage(): Boolean = false
        })
        GlobalSetting.setConvOptimizeInfo(mapOf("hieib" to false))
        GlobalSetting.setEnableCollectAppInstallStatus(false)
    }

    /**
     * A null session gives the listener for the idle cached ad, on which only load events act.
     * With a session, load events are skipped because activeShow is set, and play events update
     * that session.
     */
    fun createRewardListener(session: AdSession?, selection: AdMatrixSelector.Selection?): ATRewardVideoExListener {
        // Play events run only while this listener's session is still the active show, so a
        // listener left on an old ad cannot touch a newer session or callback.
        fun withSession(block: AdSession.() -> Unit) = runOnMainThread {
            if (session == null || activeShow !== session) return@runOnMainThread
            session.block()
        }
        return object : ATRewardVideoExListener {
            override fun onRewardedVideoAdLoaded() = runOnMainThread {
                // Stale when the ad was replaced by another selection or a show is running.
                if (currentSelection !== selection || activeShow != null) return@runOnMainThread
                loadInFlight = false
                cacheExpiry.schedule()
                Log.d(TAG, "激励视频加载成功")
            }

            override fun onRewardedVideoAdFailed(error: AdError) = runOnMainThread {
                if (currentSelection !== selection || activeShow != null) return@runOnMainThread
                // A failed load gives the selection back and drops the ad, so the next
                // getOrLoadRewardAd builds a fresh ad, possibly for another placement.
                selection?.let(adMatrix::consumeSelection)
                loadInFlight = false
                rewardVideoAd = null
                currentSelection = null
                reportAdError("VIDEO", null, "load", null, error.code?.toString(), error.fullErrorInfo)
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo) = withSession {
                // The first play start of the session counts as its impression.
                if (state.impressed) return@withSession
                // Cancelling expiry keeps the playing ad from being discarded mid-show.
                state.impressed = true
                cacheExpiry.cancel()
                selection?.let(adMatrix::consumeSelection)
                reportInteraction(this, info, "impression")
                // Stored on the session so that the fallback report and onEcpmReported use the
                // same value.
                ecpm = info.ecpm.toFloat()
                val quizApp = app as? QuizApplication
                // The owner captured when the show began takes precedence over the current user
                // id.
                val ownerId = owner ?: userId()
                // The application-level reporter is used only for a QuizApplication with a known
                // owner; otherwise the constructor's reportAd gets the raw fields.
                if (quizApp != null && ownerId != null) {
                    quizApp.reportAdFromInfo("VIDEO", scene, info, ownerId)
                } else {
                    reportAd(
                        "VIDEO",
                        ecpm,
                        scene,
                        info.networkFirmId,
                        info.adsourceId,
                        info.resolveRequestId(),
                        info.resolveShowId()
                    )
                }
                activeCallback?.onEcpmReported(ecpm)
            }

            /**
             * In the shown code, finished only feeds the log lines; the reward itself comes from
             * onReward.
             */
            override fun onRewardedVideoAdPlayEnd(info: ATAdInfo) = withSession { finished = true }

            /**
             * Ends the session, drops the ad and starts a new load, then notifies the caller; the
             * callback is read first because clearActiveShow nulls it.
             */
            override fun onRewardedVideoAdPlayFailed(error: AdError, info: ATAdInfo) = withSession {
                selection?.let(adMatrix::consumeSelection)
                val callback = activeCallback
                clearActiveShow()
                rewardVideoAd = null
                reportAdError("VIDEO", scene, "show", info.networkFirmId, error.code?.toString(), error.fullErrorInfo)
                loadIfNeeded()
                callback?.onFailed("广告播放失败，请稍后重试")
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo) = withSession {
                // Only when isFirstClick returns true are the click interaction and the stored
                // counter recorded, e.g. a stored 4 becomes 5; every click is logged.
                val first = state.isFirstClick()
                if (first) {
                    reportInteraction(this, info, "click")
                    val prefs = app.getSharedPreferences(INTERACTION_STATS_PREFS, Context.MODE_PRIVATE)
                    prefs.edit().putLong(KEY_CLICKED_SHOWS, prefs.getLong(KEY_CLICKED_SHOWS, 0L) + 1L).apply()
                }
                Log.i(
                    TAG,
                    "reward_click session=$sessionId showId=${info.showId} source=${info.adsourceId} " +
                        "first=$first rawClicks=${state.rawClicks} completed=$finished"
                )
            }

            /**
             * The callback is read before clearActiveShow nulls it.
             */
            override fun onRewardedVideoAdClosed(info: ATAdInfo) = withSession {
                val callback = activeCallback
                clearActiveShow()
                // With pending clicks, the selection is consumed and the ad dropped, so the next
                // load starts fresh. Otherwise the ad is kept with a session-less listener and its
                // expiry is checked.
                if (state.pendingClicks > 0) {
                    selection?.let(adMatrix::consumeSelection)
                    rewardVideoAd = null
                } else {
                    rewardVideoAd?.setAdListener(createRewardListener(null, selection))
                    cacheExpiry.checkExpiry()
                }
                Log.i(
                    TAG,
                    "reward_close session=$sessionId clicks=${state.clicks} rawClicks=${state.rawClicks} completed=$finished"
                )
                // The sessionId serves as the idempotency key, and onRewarded comes before
                // onClosed.
                if (rewarded) {
                    callback?.onRewarded(sessionId)
                }
                callback?.onClosed(rewarded, rewardFailed)
            }

            /**
             * The reward flags are only recorded here and reach the caller in
             * onRewardedVideoAdClosed.
             */
            override fun onReward(info: ATAdInfo) = withSession { rewarded = true }

            override fun onRewardFailed(info: ATAdInfo) = withSession { rewardFailed = true }

            override fun onDownloadConfirm(context: Context, info: ATAdInfo, confirmInfo: ATNetworkConfirmInfo) = Unit

            override fun onDeeplinkCallback(info: ATAdInfo, success: Boolean) = Unit

            override fun onAgainReward(info: ATAdInfo) = Unit

            override fun onAgainRewardFailed(info: ATAdInfo) = Unit

            override fun onRewardedVideoAdAgainPlayStart(info: ATAdInfo) = Unit

            override fun onRewardedVideoAdAgainPlayEnd(info: ATAdInfo) = Unit

            /**
             * Replay clicks go through the same path as first-play clicks; other replay events are
             * ignored.
             */
            override fun onRewardedVideoAdAgainPlayClicked(info: ATAdInfo) = onRewardedVideoAdPlayClicked(info)

            override fun onRewardedVideoAdAgainPlayFailed(error: AdError, info: ATAdInfo) = Unit
        }
    }

    /**
     * Returns null when the scene cannot show ads or has no slot. The slot gets lambdas, so
     * placement choice and the scene gate are re-evaluated whenever it calls them.
     */
    fun createNativeAd(scene: String): NativeAdSlot? {
        if (!canShowScene(scene)) return null
        val slot = mapSceneToAdSlot(scene) ?: return null
        return NativeAdSlot(
            nativeAdCache,
            { adMatrix.selectPlacement(slot) },
            adMatrix::consumeSelection,
            scene,
            { canShowScene(scene) },
            userId,
            { stage, errorCode, errorMessage ->
                reportAdError("NATIVE", scene, stage, null, errorCode, errorMessage)
            }
        )
    }

    fun getInterstitialAds(): InterstitialController = interstitialAds

    /**
     * Lets messages tell "no rewarded placement" apart from "not ready yet".
     */
    fun getVideoPlacementId(): String? = adMatrix.selectPlacement("VIDEO")?.placement

    fun getSplashAds(): SplashAdManager = splashAds

    /** 幂等：重复调用安全。 */
    fun initialize() {
        // Without consent nothing happens; a later call after consent completes setup.
        if (!privacyAgreed()) return
        // Repeat calls after setup only retry the rewarded and interstitial loads.
        if (adsInitialized) { loadIfNeeded(); interstitialAds.scheduleLoad(); return }
        val config = this.config()
        val appId = config?.takuAppId?.takeIf { it.isNotBlank() }
        val appKey = config?.takuAppKey?.takeIf { it.isNotBlank() }
        if (appId == null || appKey == null) {
            Log.i(TAG, "后台未配置 Taku appId/appKey，广告功能停用")
            return
        }
        // In other processes the SDK is never started and adsInitialized stays false, so canUseAds
        // is false there.
        if (!isMainProcess()) return
        configureSdk()
        ATSDK.setNetworkLogDebug(false)
        ATSDK.init(app, appId, appKey)
        ATSDK.start()
        // Set before the first load so that canUseAds passes inside loadIfNeeded.
        adsInitialized = true
        loadIfNeeded()
        interstitialAds.scheduleLoad()
    }

    /**
     * The process is treated as main when the service or process list is unavailable; otherwise
     * this pid must belong to a process named exactly the package name.
     */
    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
        val processes = manager.runningAppProcesses ?: return true
        return processes.any { it.pid == pid && it.processName == app.packageName }
    }

    /** 激励视频是否有广告可播。 */
    fun isRewardReady(): Boolean {
        // Returns false during a show. It may build a new ATRewardVideoAd as a side effect, but it
        // never starts a load.
        if (!canUseAds()) return false
        if (config()?.adsEnabled == false) return false
        if (activeShow != null) return false
        return getOrLoadRewardAd()?.isAdReady() == true
    }

    /**
     * Returns null when upgrading through rewarded ads is possible. Unusable ads or a missing id,
     * key or placement give BLOCK_UPGRADE; adsEnabled false gives a maintenance message.
     */
    fun getUpgradeBlockReason(): String? {
        val config = this.config()
        if (!canUseAds()) return BLOCK_UPGRADE
        if (config?.takuAppId.isNullOrBlank() || config?.takuAppKey.isNullOrBlank() || getVideoPlacementId() == null) {
            return BLOCK_UPGRADE
        }
        if (config?.adsEnabled == false) {
            return "广告服务维护中，暂时无法提升等级，请稍后再试"
        }
        return null
    }

    /**
     * After moving to the main thread, it loads only when nothing is showing, ads are usable,
     * progress is eligible, no load is in flight, the ad is not ready and 3 s have passed. For
     * example, a call 1.2 s after the last attempt returns without loading.
     */
    fun loadIfNeeded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { loadIfNeeded() }
            return
        }
        if (activeShow != null || !canUseAds() || !isRewardProgressEligible()) return
        if (config()?.adsEnabled == false) return
        val ad = getOrLoadRewardAd() ?: return
        if (loadInFlight || ad.isAdReady()) return
        val now = SystemClock.elapsedRealtime()
        if (now - lastLoadElapsed < LOAD_THROTTLE_MS) return
        lastLoadElapsed = now
        val userId = this.userId()?.takeIf { it.isNotBlank() }
        // The user_id extra is set only when non-blank; lastUserId records what was sent, null
        // included.
        userId?.let { ad.setLocalExtra(mapOf("user_id" to it)) }
        lastUserId = userId
        // Expiry stops during the load and is rescheduled in onRewardedVideoAdLoaded.
        cacheExpiry.cancel()
        loadInFlight = true
        try {
            ad.load()
        } catch (error: Exception) {
            loadInFlight = false
            reportAdError("VIDEO", null, "load", null, null, error.message ?: "激励视频加载失败")
        }
    }

    // ======================== 统一广告API ========================

    /** 检查指定场景是否可以展示广告 */
    fun canShowScene(scene: String): Boolean {
        // Scenes without a slot mapping or a selected placement never show ads.
        if (!canUseAds() || getPlacementId(scene) == null) return false
        if (config()?.adsEnabled == false) return false
        return true
    }

    /** 获取指定场景的广告位ID */
    fun getPlacementId(scene: String): String? {
        val adSlot = mapSceneToAdSlot(scene) ?: return null
        return adMatrix.selectPlacement(adSlot)?.placement
    }
    /**
     * Only the five listed scenes map to a native slot; any other scene gets null and shows no
     * native ad.
     */
    fun mapSceneToAdSlot(scene: String): String? = when (scene) {
        "native_home_card" -> "NATIVE_BIG"      // 首页卡片使用大模板
        "native_result_banner" -> "NATIVE_BIG"  // 结果页banner使用大模板
        "native_lock_card" -> "NATIVE_BIG"      // 锁定卡片使用大模板
        "native_captcha_card" -> "NATIVE_BIG"   // 验证码卡片使用大模板
        "native_result_banner_correct" -> "NATIVE_SMALL" // 答对结果banner使用小模板
        else -> null
    }

    /**
     * Every progress update re-checks eligibility, so crossing the threshold starts preloading.
     */
    fun setProgress(progress: UserProgress) {
        progressState = progress
        loadIfNeeded()
    }

    // 答题数接近激励间隔时才预加载激励视频
    private fun isRewardProgressEligible(): Boolean {
        // Eligible only when progress has isWechat set and belongs to the current user id.
        val progress = progressState ?: return false
        if (!progress.isWechat || progress.user?.userId != userId()) return false
        val config = this.config()
        // The interval comes from progress when chapterLevels exist, otherwise from config with
        // progress as fallback. Loading starts two answers early but never below 1: interval 5
        // needs a count of at least 3, and interval 2 needs at least 1.
        val interval = if (progress.chapterLevels.isNotEmpty()) progress.rewardAnswerInterval
        else config?.rewardAnswerInterval ?: progress.rewardAnswerInterval
        return progress.rewardAnswerCount >= (interval - 2).coerceAtLeast(1)
    }

    private fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /**
     * Runs expiry first. During a show it returns the showing ad unchanged; otherwise it reuses
     * the ad when the selection equals the current one, and builds a new one when it does not.
     */
    private fun getOrLoadRewardAd(): ATRewardVideoAd? {
        cacheExpiry.checkExpiry()
        if (!canUseAds()) return null
        if (activeShow != null) return rewardVideoAd
        val selection = adMatrix.selectPlacement("VIDEO") ?: return null
        if (currentSelection == selection) {
            rewardVideoAd?.let { return it }
        }
        cacheExpiry.cancel()
        currentSelection = selection
        // A newly built ad has no load running.
        loadInFlight = false
        return ATRewardVideoAd(app, selection.placement).also { ad ->
            ad.setAdListener(createRewardListener(null, selection))
            rewardVideoAd = ad
        }
    }

    /**
     * Checks run in order: already showing, ads unusable, activity gone, ad not ready, user
     * changed. Any failed check notifies cb.onFailed and returns without showing.
     */
    fun showRewardVideo(activity: Activity, scene: String, cb: AdCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { showRewardVideo(activity, scene, cb) }
            return
        }
        if (activeShow != null) {
            cb.onFailed("广告正在展示，请勿重复打开")
            return
        }
        if (!canUseAds() || config()?.adsEnabled == false) {
            cb.onFailed(BLOCK_UPGRADE)
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            cb.onFailed(BLOCK_UPGRADE)
            return
        }

        val ad = if (adsInitialized) getOrLoadRewardAd() else null
        if (ad?.isAdReady() != true) {
            cb.onFailed(if (getVideoPlacementId() != null) "广告还没准备好，请稍后再试" else BLOCK_UPGRADE)
            return
        }
        val userId = this.userId()?.takeIf { it.isNotBlank() }
        // With server-side reward on, an ad loaded with another user id is dropped and reloaded,
        // so the loaded ad carries the current user_id.
        if (config()?.rewardS2SEnabled == true && userId != lastUserId) {
            rewardVideoAd = null
            loadIfNeeded()
            cb.onFailed("广告加载中，请稍后再试")
            return
        }
        val session = AdSession(scene, userId)
        // Set before show() so callbacks fired synchronously inside show already find their
        // session.
        activeShow = session
        activeCallback = cb
        ad.setAdListener(createRewardListener(session, currentSelection))
        try {
            ad.show(activity, ATShowConfig.Builder().build())
        } catch (error: Exception) {
            // Cleans up only if no callback has already ended this session.
            if (activeShow === session) {
                currentSelection?.let(adMatrix::consumeSelection)
                clearActiveShow()
                rewardVideoAd = null
                loadIfNeeded()
                cb.onFailed("广告展示失败，请稍后重试")
            }
        }
    }

    /**
     * Runs at every end of a show, cancelling the session state and detaching the callback.
     */
    private fun clearActiveShow() {
        activeShow?.state?.cancel()
        activeShow = null
        activeCallback = null
    }

    /**
     * Tags the event with the session, show, source and firm ids plus the current selection's
     * placement, and reports it for the session owner.
     */
    private fun reportInteraction(session: AdSession, info: ATAdInfo, eventType: String) {
        val selection = currentSelection
        reportInteraction(
            AdInteractionRequest(
                eventType,
                session.sessionId,
                info.resolveShowId(),
                info.adsourceId,
                selection?.placement,
                info.networkFirmId,
                "2026.11.20"
            ),
            session.owner
        )
    }
}
