/*
 * Fetches pending conversion events for this installation from the server, reports each one
 * through the tracker, marks it as sent in preferences and then acknowledges it to the server.
 * reportEvents moves itself onto the main thread and keeps one job per user. That job calls
 * uploadEvents up to three times. uploadEvents returns true when the work is finished or should
 * stop, and false when a retry is wanted.
 */
package app.conversion

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import top.zenridor.app.data.quiz.GdtAckRequest
import top.zenridor.app.data.quiz.QuizApi

class GdtEventUploader(
    context: Context,
    private val privacyAgreed: () -> Boolean,
    private val apiProvider: () -> QuizApi,
    private val userIdProvider: () -> String?,
    private val installationIdProvider: () -> String?,
    private val gdtProvider: () -> GdtConversionTracker,
    private val onError: (Throwable) -> Unit
) {
    /**
     * SupervisorJob keeps one failed upload job from cancelling the scope, so later calls to
     * reportEvents can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val prefs = context.getSharedPreferences("gdt_events", Context.MODE_PRIVATE)
    private var reportJob: Job? = null
    /**
     * Read and written only on the main thread, together with reportJob.
     */
    private var lastUserId: String? = null

    suspend fun uploadEvents(userId: String): Boolean {
        val tracker = gdtProvider()
        if (!tracker.retryPendingRegister(userId)) return false
        // Without an installation id there is nothing to fetch, so this counts as finished rather
        // than as a failure.
        val installationId = installationIdProvider() ?: return true
        // A second fetch pass runs only when the first pass acknowledged a register event.
        repeat(2) {
            val response = apiProvider().gdtEvents(installationId, true)
            var sentRegister = false
            response.entries.orEmpty().filterNotNull().forEach { event ->
                if (!privacyAgreed() || userIdProvider() != userId) return true
                val eventId = event.id?.takeIf { it.isNotBlank() } ?: return@forEach
                // The flag is keyed per user and per event. It is stored before the ack, so a
                // retry after a failed ack sends only the ack and does not report the event again.
                val key = "sent_${userId}_$eventId"
                if (!prefs.getBoolean(key, false)) {
                    // Events without a known kind are skipped and not acknowledged
                    val sent = when (event.kind) {
                        "register" -> tracker.reportRegister(userId)
                        "create_role" -> tracker.reportCreateRole(userId)
                        "quest" -> tracker.reportQuestFinish(level = (event.amount ?: 0.0).toInt())
                        "purchase" -> tracker.reportPurchase(eventId, event.amount ?: 0.0)
                        else -> return@forEach
                    }
                    if (!sent) return false
                    prefs.edit().putBoolean(key, true).commit()
                }
                if (apiProvider().gdtAck(GdtAckRequest(listOf(eventId), installationId)).success != true) {
                    return false
                }
                if (event.kind == "register") sentRegister = true
            }
            // Fetch once more after a register event has been acknowledged
            if (!sentRegister || !privacyAgreed() || userIdProvider() != userId) return true
        }
        return true
    }

    fun reportEvents() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { reportEvents() }
            return
        }
        if (!privacyAgreed()) return
        val userId = userIdProvider() ?: return
        val active = reportJob
        // The same user with a running job keeps that job. A different user cancels the old job
        // and starts a new one.
        if (active?.isActive == true && lastUserId == userId) return
        active?.cancel()
        lastUserId = userId
        reportJob = scope.launch {
            repeat(3) {
                if (!privacyAgreed() || userIdProvider() != userId) return@launch
                try {
                    if (uploadEvents(userId)) return@launch
                } catch (error: CancellationException) {
                    // Rethrowing lets the cancel call in reportEvents stop this loop instead of
                    // counting it as a failed attempt.
                    throw error
                } catch (error: Throwable) {
                    Log.w("GdtSdkEvents", "腾讯SDK事件暂未完成，下次时机重试", error)
                    runCatching { onError(error) }
                }
                // Attempts start at about 0, 5 and 10 seconds, plus upload time. There is no wait
                // after the third attempt.
                if (it < 2) delay(5_000)
            }
        }
    }

    companion object
}
