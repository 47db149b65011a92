/*
 * Runs a suspend block on the IO dispatcher so that callers passing the same key share one
 * Deferred instead of each starting the work. The mutex guards activeJob and lastKey, and a new
 * key or a cancelled job starts a fresh async in the given scope.
 */
package app.invite

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ExclusiveJobRunner<T> {
    private val mutex = Mutex()
    private var activeJob: Deferred<T>? = null
    private var lastKey: String? = null

    suspend fun runExclusive(key: String, scope: CoroutineScope, block: suspend () -> T): T {
        // Reuse the running task for the same key unless it was cancelled.
        val job = mutex.withLock {
            // A finished job for the same key is not cancelled, so it is handed back again and its
            // earlier result is returned without running the block.
            activeJob?.takeIf { lastKey == key && !it.isCancelled } ?: scope.async(Dispatchers.IO) { block() }.also {
                lastKey = key
                activeJob = it
            }
        }

        // Awaiting happens outside the lock, so other callers can join or replace the job while
        // this one waits.
        return job.await()
    }
}
