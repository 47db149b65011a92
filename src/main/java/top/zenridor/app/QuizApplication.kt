/*
 * Holds the process-wide data-layer objects, mostly as lazily created singletons, and gates nearly
 * every network, tracking and device-identifier path on privacy consent. onCreate registers
 * lifecycle callbacks, and only when consent exists does initAppServices start the SDKs, apply the
 * disk-cached AppConfig and then fetch a fresh one on the IO scope. The fresh config is saved and
 * applied on the main thread. The ad manager's callbacks feed reportAdShow, reportAdError and
 * reportAdInteraction, which launch coroutines with retries, per-session ownership checks and
 * per-process dedup. appConfig, configLiveData and the two dedup sets are the shared state these
 * paths read and write.
 */
package top.zenridor.app

import android.app.Application
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.anythink.core.api.ATAdInfo
import com.google.gson.Gson
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.quiz.AuthRepository
import app.quiz.AuthType
import app.quiz.QuizRepository
import app.errorreport.ApiConfig
import app.errorreport.ErrorReporter
import app.errorreport.FeatureGate
import app.conversion.GdtConversionTracker
import app.conversion.GdtEventUploader
import app.kuaishou.KuaishouTracker
import r7.AdSdkManager
import retrofit2.HttpException
import shumei.ShumeiFingerprint
import app.ads.TakuRewardAds
import app.ads.AdReportBuilder
import top.zenridor.app.data.LocalQuizRepository
import top.zenridor.app.data.PendingInviteStore
import top.zenridor.app.data.PrivacyConsent
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthRepositoryImpl
import top.zenridor.app.data.auth.AuthServiceFactory
import top.zenridor.app.data.quiz.AdErrorReportRequest
import top.zenridor.app.data.quiz.AdInteractionRequest
import top.zenridor.app.data.quiz.AdReportRequest
import top.zenridor.app.data.quiz.AppConfigResponse
import top.zenridor.app.data.quiz.PrivacyDialogConfigStore
import top.zenridor.app.data.quiz.PublicLegalConfigStore
import top.zenridor.app.data.quiz.QuizApi
import top.zenridor.app.data.quiz.QuizServiceFactory
import top.zenridor.app.data.quiz.VisitRequest
import top.zenridor.app.data.reward.RewardApi
import top.zenridor.app.data.reward.RewardServiceFactory
import top.zenridor.app.data.version.VersionApi
import top.zenridor.app.data.version.VersionServiceFactory
import top.zenridor.app.integration.oaid.OaidProvider
import top.zenridor.app.ui.WarmSplashTrigger
import wechat.WeChatShare

/**
 * 进程级容器：集中持有数据层依赖（仓库、网络服务、SessionStore、AppConfig 缓存）。
 */
class QuizApplication : Application() {

    /**
     * The SupervisorJob lets one failed launch end without cancelling sibling report or config
     * coroutines. No code here ever cancels this scope, so it lives as long as the process.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Callers read the session through load() on each use, so the lambdas below see the current
     * user rather than one captured when they were built.
     */
    val sessionStore by lazy {
        SessionStore(this)
    }

    val privacyConsent by lazy {
        PrivacyConsent(this)
    }

    val publicLegalConfigStore by lazy {
        PublicLegalConfigStore(this)
    }

    /** OAID 获取。 */
    val oaidProvider by lazy {
        OaidProvider(this)
    }

    /** 待绑定邀请码存储。 */
    val pendingInviteStore by lazy {
        PendingInviteStore(this)
    }


    val shumeiFingerprint by lazy {
        ShumeiFingerprint(this)
    }

    /** 广点通转化跟踪。 */
    val gdtConversionTracker by lazy {
        // Consent is read through a lambda at call time, so the tracker can exist before the user
        // agrees. Its errors go through errorReporter, which is created on the first error if it
        // does not exist yet.
        GdtConversionTracker(
            context = this,
            isConsentGranted = { privacyConsent.isAgreed() },
            onError = { error ->
                errorReporter.logException("GdtConversion", error)
            }
        )
    }

    /** 广点通事件上报。 */
    val gdtEventUploader by lazy {
        // Every dependency is passed as a provider lambda, so quizApi, the Kuaishou tracker and
        // the GDT tracker are created only when the uploader asks for them. The user id is
        // supplied only for WECHAT sessions and is null otherwise.
        GdtEventUploader(
            context = this,
            privacyAgreed = { privacyConsent.isAgreed() },
            apiProvider = { quizApi },
            userIdProvider = { sessionStore.load()?.takeIf { it.type == AuthType.WECHAT }?.userId },
            installationIdProvider = { kuaishouTracker.getInstallationId() },
            gdtProvider = { gdtConversionTracker },
            onError = { error ->
                errorReporter.logException("GdtSdkEvents", error)
            }
        )
    }

    /**
     * The user id is filtered the same way as in gdtEventUploader: it is non-null only for WECHAT
     * sessions.
     */
    private val kuaishouTracker by lazy {
        KuaishouTracker(
            app = this,
            privacyAgreed = { privacyConsent.isAgreed() },
            config = { appConfig },
            api = { quizApi },
            userId = { sessionStore.load()?.takeIf { it.type == AuthType.WECHAT }?.userId },
            awaitOaid = { oaidProvider.oaid() }
        )
    }

    /** 本地答题仓库。 */
    val localQuizRepository: QuizRepository by lazy {
        // Shares this class's sessionStore instance, so its session state matches the network
        // services and ad checks.
        LocalQuizRepository(this, sessionStore)
    }

    /** 已上报过的广告缓存诊断 key，避免同一组合重复上报。 */
    private val reportedCacheKeys = Collections.synchronizedSet(LinkedHashSet<String>())

    /** 当前进程持有的 AppConfig。 */
    @Volatile
    var appConfig: AppConfigResponse? = null
        private set

    /** 最新 AppConfig，UI 可订阅该值刷新显示。 */
    val configLiveData = MutableLiveData<AppConfigResponse?>()

    /**
     * 当次进程已上报的错误 key："adType|adScene|errorPhase|errorCode|message"，
     * 同一错误只上报一次。
     */
    private val errorReportKeys = HashSet<String>()

    /** 当次进程剩余错误上报预算；进程重启后重置。 */
    private var errorReportBudget = 50

    private val logConfig = FeatureGate(true)


    val weChatShare by lazy {
        WeChatShare(this, ApiConfig.appId)
    }

    val errorReporter by lazy {
        ErrorReporter(this, ApiConfig, sessionStore)
    }

    /**
     * The "config_json" entry in this file is written by saveAppConfig and read by
     * loadCachedConfig.
     */
    val appPrefs: SharedPreferences by lazy {
        getSharedPreferences("app_config", MODE_PRIVATE)
    }

    val gson by lazy {
        Gson()
    }

    /**
     * The service factories receive the same sessionStore, so requests use the session the rest of
     * this class checks.
     */
    val quizApi: QuizApi by lazy {
        QuizServiceFactory.create(ApiConfig, sessionStore)
    }

    val rewardApi: RewardApi by lazy {
        RewardServiceFactory.create(ApiConfig, sessionStore)
    }

    val versionApi: VersionApi by lazy {
        VersionServiceFactory.create(ApiConfig, sessionStore)
    }

    /** 从 SharedPreferences 读取磁盘缓存的 AppConfig，解析失败返回 null。 */
    fun loadCachedConfig(): AppConfigResponse? {
        // A missing key yields null here and ends the load early.
        val json = runCatching {
            appPrefs.getString("config_json", null)
        }.getOrNull() ?: return null
        // Malformed JSON becomes null instead of throwing, so startup carries on with no cached
        // config.
        return runCatching { gson.fromJson(json, AppConfigResponse::class.java) }.getOrNull()
    }

    /**
     * 每进程广告错误上报配额：同一进程内同一 [key] 仅上报一次，超过配额后丢弃。
     * 返回是否应执行上报（已占用配额即返回 true）。
     */
    @Synchronized
    fun tryReserveErrorReport(key: String): Boolean {
        // The budget is checked before the key is added, and a duplicate key returns false without
        // spending budget. Example: the first "reward|home|load|1001|timeout" returns true and
        // leaves the budget at 49; the same key again returns false and the budget stays 49.
        if (errorReportBudget <= 0) return false
        if (!errorReportKeys.add(key)) return false
        errorReportBudget -= 1
        return true
    }

    fun recordLoadedCacheAds(
        type: String,
        ownerKey: String,
        placement: String,
        list: List<ATAdInfo>?,
    ) {
        // With no session, nothing is recorded.
        val owner = sessionStore.load()?.userId ?: return
        // The prefix check includes the colon, so for owner "u1" the key "u1:reward" passes but
        // "u12:reward" does not.
        if (!privacyConsent.isAgreed() || !ownerKey.startsWith("$owner:")) return
        // A null list counts as empty, and at most the first four ads are examined.
        list.orEmpty().take(4).forEach { item ->
            try {
                val secretId = item.secretId
                val adsourceId = item.adsourceId
                val hasUsd = !item.encEcpmInfo.isNullOrBlank()
                val hasCny = !item.rmbEncEcpmInfo.isNullOrBlank()
                // The key holds the owner and only the presence of each cipher, never its
                // contents. The same ad seen under a different user is therefore reported again.
                val key = "$owner:$type:$placement:$adsourceId:$secretId:$hasUsd:$hasCny"
                // Skips only this item; the remaining items are still checked.
                if (!reportedCacheKeys.add(key)) return@forEach
                val diag = Gson().toJson(
                    mapOf(
                        "stage" to "loaded_cache",
                        "adType" to type,
                        "placement" to placement,
                        "adsourceId" to adsourceId,
                        "secretId" to secretId,
                        "hasUsdCipher" to hasUsd,
                        "hasCnyCipher" to hasCny,
                    )
                )
                // Sends the diagnostic through the error reporter under the TakuKeyId tag instead
                // of through quizApi.
                errorReporter.logError("TakuKeyId", diag)
            } catch (e: Exception) {
            } catch (e: LinkageError) {
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Runs on every start, before any consent check.
        kuaishouTracker.registerCallbacks()
        registerActivityLifecycleCallbacks(WarmSplashTrigger())
        // Without consent, the services stay idle until acceptPrivacyPolicy calls initAppServices.
        if (privacyConsent.isAgreed()) initAppServices()
    }

    /** 重新拉取最新 appConfig。 */
    fun refreshAppConfig() {
        if (!privacyConsent.isAgreed()) return
        // Does the same fetch as initAppServices but skips the disk cache. On failure, appConfig
        // and the stored JSON are left unchanged.
        scope.launch {
            try {
                val config = quizApi.config()
                saveAppConfig(config)
                // applyAppConfig sets LiveData.value, which has to run on the main thread.
                withContext(Dispatchers.Main) { applyAppConfig(config) }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates instead of being logged as a
                // fetch failure.
                throw e
            } catch (e: Exception) {
                Log.w(
                    "QuizApplication",
                    "刷新 app/config 失败，沿用当前配置",
                    e,
                )
            }
        }
    }



    /** 持久化 AppConfig 到 SharedPreferences，失败时忽略。 */
    fun saveAppConfig(response: AppConfigResponse) {
        runCatching {
            // apply() writes asynchronously, and any exception is swallowed by runCatching.
            appPrefs.edit().putString("config_json", gson.toJson(response)).apply()
        }
    }

    /** 保存并应用从服务器取得的 AppConfig（主线程调用）。 */
    fun persistAppConfig(cfg: AppConfigResponse) {
        saveAppConfig(cfg)
        // Because this sets LiveData.value, the whole method must run on the main thread. The disk
        // write above has already happened even if applyAppConfig returns early for lack of
        // consent.
        applyAppConfig(cfg)
    }

    /** 应用 AppConfig 到进程缓存并通知订阅者。 */
    fun applyAppConfig(cfg: AppConfigResponse, fromNetwork: Boolean = true) {
        if (!privacyConsent.isAgreed()) return
        this.appConfig = cfg
        // Only network configs start the Kuaishou monitor, so the startup cache apply skips it.
        // Every successful fetch or refresh calls it again.
        if (fromNetwork) kuaishouTracker.initMonitor()
        PrivacyDialogConfigStore.save(this, cfg)
        // Runs on every apply, so at startup it runs once for the cached config and again after
        // the network fetch.
        adManager.initialize()
        configLiveData.value = cfg
    }

    fun acceptPrivacyPolicy() {
        // Makes repeat calls do nothing.
        if (privacyConsent.isAgreed()) return
        privacyConsent.agree()
        // Must follow agree(): initAppServices returns at once without consent.
        initAppServices()
        gdtConversionTracker.onPrivacyAgreed()
        gdtEventUploader.reportEvents()
    }

    fun initAppServices() {
        // Callers other than acceptPrivacyPolicy and onCreate reach this guard too.
        if (!privacyConsent.isAgreed()) return
        errorReporter.install()
        oaidProvider.preloadSecurityLibrary()
        shumeiFingerprint.start()
        gdtConversionTracker.init()
        AdSdkManager.init()
        // 先用磁盘缓存立即生效
        loadCachedConfig()?.let { applyAppConfig(it, fromNetwork = false) }
        // 异步拉取最新配置并写入缓存（不阻塞主流程）
        scope.launch {
            try {
                val config = quizApi.config()
                saveAppConfig(config)
                withContext(Dispatchers.Main) { applyAppConfig(config) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 网络失败：本次启动沿用上面已应用的缓存配置，不调 saveAppConfig。
                Log.w(
                    "QuizApplication",
                    "拉取 app/config 失败，本次启动沿用缓存配置",
                    e,
                )
            }
        }
    }

    /**
     * 上报广告展示。失败后间隔 5 秒重试，最多尝试 3 次；
     * 未同意隐私政策或会话已变化时放弃。
     */
    fun sendAdReport(request: AdReportRequest, owner: String) {
        scope.launch {
            // Example: attempt 0 fails, then a 5 s wait; attempt 1 fails, then another 5 s wait;
            // attempt 2 fails, then the failure is logged and the coroutine ends.
            repeat(3) { attempt ->
                if (!privacyConsent.isAgreed()) return@launch
                // Each attempt rechecks consent and the owner. If the user logged out or switched
                // accounts, the report is dropped.
                if (sessionStore.load()?.userId != owner) return@launch
                try {
                    quizApi.reportAd(request)
                    return@launch
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    if (attempt == 2) {
                        Log.w(
                            "QuizApplication",
                            "广告展示上报失败（已重试 $attempt 次，放弃，等待回调兜底）",
                            e,
                        )
                    } else {
                        // The session is checked again before waiting, so a logout during a
                        // failure does not cost another 5 s delay.
                        if (sessionStore.load()?.userId != owner) {
                            Log.w("QuizApplication", "会话已变化，放弃广告上报重试（交回调兜底）")
                            return@launch
                        }
                        delay(5_000)
                    }
                }
            }
        }
    }

    fun reportAdShow(
        adType: String,
        ecpm: Float,
        scene: String,
        networkFirmId: Int?,
        adsourceId: String?,
        requestId: String?,
        showId: String?,
    ) {
        if (!privacyConsent.isAgreed()) return
        sendAdReport(
            AdReportRequest(
                adType,
                ecpm,
                scene,
                networkFirmId,
                adsourceId,
                requestId,
                showId,
            ),
            sessionStore.load()?.userId ?: return,
        )
    }

    fun reportAdError(
        adType: String,
        adScene: String?,
        errorPhase: String,
        networkFirmId: Int?,
        errorCode: String?,
        message: String,
    ) {
        if (!privacyConsent.isAgreed()) return
        // The key uses the full message, while only the first 200 characters are sent below. Two
        // messages that differ after character 200 therefore count as separate reports.
        val key = "$adType|$adScene|$errorPhase|$errorCode|$message"
        // A duplicate key or an exhausted budget drops the report before any coroutine is
        // launched.
        if (!tryReserveErrorReport(key)) return
        scope.launch {
            try {
                quizApi.reportAdError(
                    AdErrorReportRequest(
                        adType,
                        adScene,
                        networkFirmId,
                        errorPhase,
                        errorCode,
                        message.take(200),
                        System.currentTimeMillis(),
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.d("QuizApplication", "广告异常上报失败（忽略）", e)
            }
        }
    }

    fun reportAdInteraction(request: AdInteractionRequest, owner: String?) {
        // A null owner means no report is sent at all.
        if (!privacyConsent.isAgreed() || owner == null) return
        scope.launch {
            repeat(3) { attempt ->
                if (!privacyConsent.isAgreed()) return@launch
                if (sessionStore.load()?.userId != owner) return@launch
                try {
                    val response = quizApi.reportAdInteraction(request)
                    // A false or null success falls through to a retry, just like an exception
                    // does.
                    if (response.success == true) return@launch
                } catch (e: CancellationException) {
                    throw e
                } catch (e: HttpException) {
                    // 4xx 中除超时与限流外的错误不再重试
                    val code = e.code()
                    // Example: a 404 stops at once, while 408, 429 and 5xx responses go on to the
                    // next attempt.
                    if (code in 400..499 && code != 408 && code != 429) return@launch
                } catch (e: Exception) {
                    Log.d("QuizApplication", "广告交互上报暂未成功")
                }
                // No wait follows the third attempt.
                if (attempt < 2) {
                    delay(5_000)
                }
            }
        }
    }


    fun reportAdFromInfo(type: String, scene: String, info: ATAdInfo, owner: String) {
        // sendAdReport checks consent and ownership again before each attempt, because the session
        // can change during the retry waits.
        if (!privacyConsent.isAgreed() || sessionStore.load()?.userId != owner) return
        sendAdReport(AdReportBuilder.buildReport(info, type, scene), owner)
    }

    /**
     * Created on the first applyAppConfig. Its report callbacks route back into this class's
     * report methods, and ads are allowed only for WECHAT sessions.
     */
    internal val adManager by lazy {
        TakuRewardAds(
            app = this,
            config = { appConfig },
            privacyAgreed = { privacyConsent.isAgreed() },
            adsAllowed = { sessionStore.load()?.type == AuthType.WECHAT },
            userId = { sessionStore.load()?.userId },
            reportAd = { type, ecpm, scene, networkFirmId, adsourceId, requestId, showId ->
                reportAdShow(type, ecpm, scene, networkFirmId, adsourceId, requestId, showId)
            },
            reportAdError = { type, scene, phase, networkFirmId, errorCode, msg ->
                reportAdError(type, scene, phase, networkFirmId, errorCode, msg)
            },
            reportInteraction = { request, owner -> reportAdInteraction(request, owner) },
        )
    }

    val adSdkManager by lazy {
        AdSdkManager(this, "YOUR_APP_ID")
    }

    /** 读取 Android ID；未同意隐私政策、读取失败或为已知无效值时返回 null。 */
    fun getAndroidId(): String? {
        if (!privacyConsent.isAgreed()) return null
        val id = runCatching {
            Settings.Secure.getString(contentResolver, "android_id")
        }.getOrNull()
        // A blank id is rejected along with the one literal value compared here.
        return if (id != null && !id.isBlank() && id != "9774d56d682e549c") id else null
    }

    /** 组装访问上报参数；未同意隐私政策时不带设备标识。 */
    suspend fun buildVisitRequest(): VisitRequest {
        if (!privacyConsent.isAgreed()) return VisitRequest()
        // If the OAID lookup fails, the request is still built, with a null OAID and the Android
        // ID.
        val oaid = runCatching { oaidProvider.oaid() }.getOrNull()
        return VisitRequest(oaid, getAndroidId())
    }


    // === 账号 ===

    /** 账号仓库。 */
    val authRepository: AuthRepository by lazy {
        // Tracker and uploader calls, consent and the Android ID are passed as lambdas, so
        // AuthRepositoryImpl reads them at call time and the Kuaishou tracker and GDT uploader are
        // not created until the auth code uses them.
        AuthRepositoryImpl(
            ApiConfig,
            sessionStore,
            localQuizRepository,
            weChatShare,
            AuthServiceFactory.create(ApiConfig, sessionStore),
            oaidProvider,
            shumeiFingerprint,
            gdtConversionTracker,
            { kuaishouTracker.getInstallationId() },
            { kuaishouTracker.scheduleReport() },
            { gdtEventUploader.reportEvents() },
            { privacyConsent.isAgreed() },
            { getAndroidId() },
        )
    }

    companion object
}
