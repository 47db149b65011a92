/*
 * Passes reward-ad callbacks to the given functions: a reward hands on its idempotency key, eCPM
 * reports are ignored, a close without reward shows one of two messages, and a failure shows its
 * message.
 */
package app.ads

internal class RewardListener(
    private val grantReward: (String) -> Unit,
    private val showMessage: (String) -> Unit,
    private val showFailureMessage: (String) -> Unit
) : TakuRewardAds.AdCallback {
    override fun onRewarded(idempotencyKey: String) {
        grantReward(idempotencyKey)
    }

    override fun onEcpmReported(ecpm: Float) {
    }

    /**
     * A message is shown only without a reward. rewardFailed means the platform's condition was
     * not met.
     */
    override fun onClosed(rewarded: Boolean, rewardFailed: Boolean) {
        if (!rewarded) {
            showMessage(
                if (rewardFailed) {
                    "本次观看未达广告平台奖励条件，未能发放奖励"
                } else {
                    "需完整观看视频才能获得奖励"
                }
            )
        }
    }

    /**
     * Failures go to showFailureMessage, apart from the close messages sent through showMessage.
     */
    override fun onFailed(message: String) {
        showFailureMessage(message)
    }
}
