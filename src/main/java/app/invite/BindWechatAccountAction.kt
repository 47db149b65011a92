package app.invite

import top.zenridor.app.data.reward.BindAccountRequest
import top.zenridor.app.ui.MainActivity

/**
 * Binds with only the "wechat" type; no account number or name is sent.
 */
class BindWechatAccountAction(private val activity: MainActivity) {
    suspend fun runSuspend() =
        activity.quizApplication.rewardApi.bindWithdrawAccount(
            BindAccountRequest(type = "wechat")
        )
}
