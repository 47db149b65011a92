package app.invite

import top.zenridor.app.ui.MainActivity

/**
 * Asks the reward API for wechat authorization; the result is returned unchanged.
 */
class WechatAuthorizationAction(private val activity: MainActivity) {
    suspend fun runSuspend() =
        activity.quizApplication.rewardApi.wechatAuthorization()
}
