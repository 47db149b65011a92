/*
 * Holds the public legal config as a StateFlow, first filled from JSON saved in private
 * SharedPreferences and later replaced by network results. Callers observe current and call
 * refresh, which runs under a mutex so only one request is in flight at a time. On success the
 * result is saved back to preferences before it is published. A completion timestamp lets callers
 * that queued behind a finished refresh reuse its outcome instead of fetching again.
 */
package top.zenridor.app.data.quiz

import android.content.Context
import app.errorreport.UrlConfig
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException

class PublicLegalConfigStore(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("public_legal_config", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val mutex = Mutex()
    /**
     * Starting at Long.MIN_VALUE means no refresh counts as completed before the first call is
     * requested.
     */
    private var lastCompletedAt = Long.MIN_VALUE
    private val state = MutableStateFlow(
        runCatching {
            // runCatching turns missing or unparseable stored JSON into a null initial value
            // instead of a constructor failure.
            prefs.getString(KEY_JSON, null)?.let { gson.fromJson(it, PublicLegalConfig::class.java) }
        }.getOrNull(),
    )

    val current: StateFlow<PublicLegalConfig?> = state.asStateFlow()

    /**
     * Lazy, so the HTTP client and base URL are only set up on the first refresh that actually
     * fetches.
     */
    private val api: PublicLegalApi by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .callTimeout(8, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(UrlConfig.baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PublicLegalApi::class.java)
    }

    suspend fun refresh(): PublicLegalConfig? {
        // Taken before waiting for the lock. Example: A requests at 10 and finishes at 50, while B
        // requested at 20 and waited; B sees 50 >= 20 and returns current without fetching.
        val requestedAt = System.nanoTime()
        return mutex.withLock {
            // A refresh that finished after this call was requested already holds current data.
            if (lastCompletedAt >= requestedAt) {
                current.value
            } else try {
                val result = try {
                    api.legalConfig()
                } catch (e: HttpException) {
                    // Fall back to the legacy endpoint when the new one is not found.
                    if (e.code() != 404) throw e
                    api.legacyConfig()
                }
                // Saved before state is set, so the next instance starts from this result.
                prefs.edit().putString(KEY_JSON, gson.toJson(result)).apply()
                state.value = result
                result
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation is not swallowed by the general Exception
                // catch below.
                throw e
            } catch (e: Exception) {
                // On failure keep the last known config.
                state.value
            } finally {
                // Set in finally, so a failed attempt also counts as completed and callers queued
                // behind it return the last known value.
                lastCompletedAt = System.nanoTime()
            }
        }
    }

    private companion object {
        const val KEY_JSON = "json"
    }
}
