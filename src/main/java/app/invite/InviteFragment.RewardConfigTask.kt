package app.invite

import top.zenridor.app.ui.MainActivity

/**
 * Fetches the reward config through the application's avatarDiffCallback().
 */
private suspend fun rewardConfigTask(activity: MainActivity) =
    activity.quizApplication.avatarDiffCallback().rewardConfig()
