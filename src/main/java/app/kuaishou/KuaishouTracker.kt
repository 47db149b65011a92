/*
 * Reports app activation, registration and payment conversions to the TurboAgent monitoring SDK
 * and to the backend, but only with privacy consent and a complete monitor configuration.
 * initMonitor waits for the OAID, initializes the SDK in the main process and stores the app id
 * and name it used in activeConfig. scheduleReport then runs on the main thread: it sends the
 * one-time activation calls and replays server-supplied events, using SharedPreferences flags so
 * each event reaches the SDK once before it is acknowledged to the server. After
 * registerCallbacks, a handler repeats scheduleReport every 30 seconds while MainActivity is
 * resumed.
 */
package app.kuaishou

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zenridor.app.data.quiz.AppConfigResponse
import top.zenridor.app.data.quiz.KuaishouAckRequest
import top.zenridor.app.data.quiz.KuaishouActivationRequest
import top.zenridor.app.data.quiz.QuizApi
import top.zenridor.app.ui.MainActivity
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Every dependency is a lambda, so each check reads the current consent, config, user and API at
 * call time instead of values captured at construction.
 */
class KuaishouTracker(
    private val app: Application,
    private val privacyAgreed: () -> Boolean,
    private val config: () -> AppConfigResponse?,
    private val api: () -> QuizApi,
    private val userId: () -> String?,
    private val awaitOaid: suspend () -> Unit
) : Application.ActivityLifecycleCallbacks {
    /**
     * SupervisorJob keeps a failed activation or report coroutine from cancelling the scope for
     * later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler = Handler(Looper.getMainLooper())
    private val prefs by lazy { app.getSharedPreferences("kuaishou_conversion", Context.MODE_PRIVATE) }
    /**
     * The app id and app name the SDK was initialized with; it is null until initialization
     * succeeds and is compared with buildConfig() to detect later changes.
     */
    private var activeConfig: Pair<String, String>? = null
    private var activationJob: Job? = null
    private var reportJob: Job? = null

    // Re-runs the conversion report every 30 seconds while the main screen is in the foreground.
    private val pollRunnable = object : Runnable {
        override fun run() {
            scheduleReport()
            handler.postDelayed(this, 30_000L)
        }
    }

    fun registerCallbacks() {
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different UUID;
     * it returns null while consent is missing.
     */
    @Synchronized
    fun getInstallationId(): String? {
        if (!privacyAgreed()) return null
        return prefs.getString("installation_id", null) ?: UUID.randomUUID().toString()
            .also { prefs.edit().putString("installation_id", it).apply() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            // Removing the runnable first keeps at most one pending run if MainActivity resumes
            // twice without pausing.
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }
    }
    override fun onActivityPaused(activity: Activity) {
        if (activity is MainActivity) handler.removeCallbacks(pollRunnable)
    }
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    fun initMonitor() {
        val config = buildConfig() ?: return
        // Once the SDK is initialized, later calls only trigger a report; the SDK is not
        // initialized a second time.
        if (activeConfig != null) {
            scheduleReport()
            return
        }
        // An initialization that is still waiting for the OAID is not started again.
        if (activationJob?.isActive == true) return
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        // Only initialize the SDK in the app's main process.
        if (manager.runningAppProcesses.orEmpty()
                .none { it.pid == android.os.Process.myPid() && it.processName == app.packageName }
        ) return
        activationJob = scope.launch {
            try {
                withContext(Dispatchers.IO) { awaitOaid() }
                // The configuration may have changed while waiting.
                if (buildConfig() != config) return@launch
                runCatching {
                    TurboConfig.TurboConfigBuilder.create(app)
                        .setAppId(config.first)
                        .setAppName(config.second)
                        .setAppChannel(this@KuaishouTracker.config()?.kuaishouMonitorChannel.orEmpty())
                        .setEnableDebug(false)
                        .build()
                        .let(TurboAgent::init)
                }.onSuccess {
                    activeConfig = config
                    scheduleReport()
                }.onFailure { Log.w("KuaishouConversion", "快手监测初始化失败", it) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                Log.w("KuaishouConversion", "快手监测初始化失败", error)
            }
        }
    }

    /**
     * Returns a pair only when the config exists, consent is given, the monitor flag is exactly
     * true, and both fields are non-empty after trimming; for example, an app id of " 123 "
     * becomes "123", and an app name of "  " gives null.
     */
    private fun buildConfig(): Pair<String, String>? {
        val config = this.config() ?: return null
        if (!privacyAgreed() || config.kuaishouMonitorEnabled != true) return null
        val appId = config.kuaishouMonitorAppId?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
        val appName = config.kuaishouMonitorAppName?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
        return appId to appName
    }

    fun scheduleReport() {
        // Calls from other threads are re-posted to the main thread, so activeConfig and reportJob
        // are only read and written there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(::scheduleReport)
            return
        }
        val config = activeConfig ?: return
        // A report that is still running is not started again, so the 30-second polls never
        // overlap.
        if (buildConfig() != config || reportJob?.isActive == true) return
        reportJob = scope.launch {
            try {
                val activeKey = "active_sdk_${config.first}"
                // The flag key includes the app id, so a new app id sends the active call again;
                // commit writes it synchronously before continuing.
                if (!prefs.getBoolean(activeKey, false)) {
                    TurboAgent.onAppActive()
                    prefs.edit().putBoolean(activeKey, true).commit()
                }
                val activationKey = "active_recorded_${config.first}"
                if (!prefs.getBoolean(activationKey, false)) {
                    val installationId = getInstallationId() ?: return@launch
                    val response = api().kuaishouActivate(KuaishouActivationRequest(installationId))
                    // The flag is set only on an explicit success, so any other response is
                    // retried on the next report.
                    if (response.success == true) prefs.edit().putBoolean(activationKey, true).apply()
                }
                val userId = this@KuaishouTracker.userId() ?: return@launch
                val installationId = getInstallationId() ?: return@launch
                val events = api().kuaishouEvents(installationId).entries.orEmpty().filterNotNull()
                events.forEach { event ->
                    // Stop if the user or the monitor configuration changed meanwhile.
                    if (this@KuaishouTracker.userId() != userId || buildConfig() != config) return@launch
                    val eventId = event.id?.takeIf { it.isNotBlank() } ?: return@forEach
                    // For app id "123", user "u1" and event "e9", the key is "sent_123_u1_e9".
                    val sentKey = "sent_${config.first}_${userId}_$eventId"
                    if (!prefs.getBoolean(sentKey, false)) {
                        // Unknown kinds and pay events without a finite positive amount are
                        // skipped with neither an SDK call nor an ack, so the server keeps
                        // returning them.
                        when (event.kind) {
                            "register" -> {
                                com.kwai.monitor.log.TurboAgent.onRegister()
                            }
                            "pay" -> {
                                val amount = event.amount?.takeIf { it.isFinite() && it > 0 } ?: return@forEach
                                com.kwai.monitor.log.TurboAgent.onPay(amount)
                            }
                            else -> return@forEach
                        }
                        // The flag is written before the ack, so if the ack fails the event is
                        // fetched again but is only acked, not sent to the SDK a second time.
                        prefs.edit().putBoolean(sentKey, true).commit()
                    }
                    // The user and config are checked again because the SDK call and the flag
                    // write happened after the check at the top of the loop.
                    if (this@KuaishouTracker.userId() == userId && buildConfig() == config) {
                        api().kuaishouAck(KuaishouAckRequest(listOf(eventId), installationId))
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // Any failure ends this run; the next foreground poll or initMonitor call starts
                // from the stored flags.
                Log.w("KuaishouConversion", "快手转化暂未完成，下次前台重试", error)
            }
        }
    }
}
