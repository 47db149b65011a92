/*
 * Holds one ad session's scene, owner, dash-free random id, eCPM, timer and outcome flags.
 */
package app.ads

import java.util.UUID

internal class AdSession(
    val scene: String,
    val owner: String?
) {
    val sessionId: String = UUID.randomUUID().toString().replace("-", "")
    var ecpm: Float = 0f
    val state = CancellableTimer()
    var finished: Boolean = false
    var rewarded: Boolean = false
    var rewardFailed: Boolean = false
}
