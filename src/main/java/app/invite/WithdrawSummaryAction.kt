package app.invite

import top.zenridor.app.ui.MainActivity

/**
 * Fetches the withdrawal summary; the caller receives the API result as is.
 */
class WithdrawSummaryAction(private val activity: MainActivity) {
    suspend fun runSuspend() =
        activity.quizApplication.rewardApi.withdrawSummary()
}
