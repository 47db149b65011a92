package app.invite

import top.zenridor.app.ui.MainActivity

/**
 * Passes avatarUrl and nickname unchanged to disciples().
 */
private suspend fun loadDisciplesTask(avatarUrl: String, nickname: Int, activity: MainActivity) =
    activity.quizApplication.avatarDiffCallback().disciples(avatarUrl, nickname)
