package app.invite

import top.zenridor.app.ui.MainActivity

/**
 * Fetches the reward configuration; the caller receives the API result as is.
 */
class RewardConfigAction(private val activity: MainActivity) {
    suspend fun runSuspend() =
        activity.quizApplication.rewardApi.rewardConfig()
}
