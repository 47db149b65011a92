package app.invite

import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

/**
 * Wraps rewardConfigTask in rewardCall and returns its result.
 */
private suspend fun rewardCallTask(activity: MainActivity) =
    rewardCall { rewardConfigTask(activity) }
