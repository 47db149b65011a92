/*
 * Bridges an asynchronous login callback to a suspending call. A single atomic slot holds the one
 * waiting continuation: awaitAuth fills it, complete empties and resumes it, and cancellation
 * clears it. authorizeWithTimeout maps a timeout to a Failed result.
 */
package wechat

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 把微信异步登录回调与协程挂起衔接起来。
 *
 * complete(...) 恢复 awaitAuth() 里挂起的协程。
 *
 * 同一时刻只允许一个挂起：重叠时直接失败掉新的。
 * authorizeWithTimeout 用 withTimeout 给 awaitAuth 外包一层超时。
 */
object AuthFlow {
    sealed interface AuthOutcome {
        data class Success(val code: String, val state: String) : AuthOutcome
        data class Failed(val errCode: Int) : AuthOutcome
        data object Cancelled : AuthOutcome
    }

    /**
     * Null means nobody is waiting. Every write is a compare-and-set or getAndSet, so two callers
     * never both own the slot.
     */
    private val pending = AtomicReference<CancellableContinuation<AuthOutcome>?>(null)

    /**
     * 挂起直到 complete() 被调，或 timeoutMs 毫秒后失败（返回 Failed(ERR_TIMEOUT)）。
     */
    suspend fun authorizeWithTimeout(timeoutMs: Long = 60_000): AuthOutcome =
        try {
            // On expiry withTimeout cancels awaitAuth, whose cancellation handler frees the slot
            // before the exception is caught below.
            withTimeout(timeoutMs) {
                awaitAuth()
            }
        } catch (e: TimeoutCancellationException) {
            AuthOutcome.Failed(ERR_TIMEOUT)
        }

    suspend fun awaitAuth(timeoutMs: Long = 60_000): AuthOutcome = suspendCancellableCoroutine { cont ->
        if (!pending.compareAndSet(null, cont)) {
            // 已有一个在等，防重入：直接以失败结束这个新的。
            cont.cancel(IllegalStateException("another auth request is in flight"))
            return@suspendCancellableCoroutine
        }

        // 协程取消：把 pending 清掉。
        // 超时由 authorizeWithTimeout 的 withTimeout 负责（取消该协程后走 onCancellation），timeoutMs 在此未使用。
        cont.invokeOnCancellation {
            // Clears the slot only if it still holds this continuation, so a newer waiter is left
            // in place.
            pending.compareAndSet(cont, null)
        }
    }

    fun complete(outcome: AuthOutcome) {
        // getAndSet empties the slot before resuming, so a second or duplicate complete finds null
        // and returns.
        val cont = pending.getAndSet(null) ?: return
        // A continuation that was cancelled but not yet cleared is skipped rather than resumed.
        if (cont.isActive) cont.resume(outcome)
    }

    const val ERR_TIMEOUT = -4096
}
