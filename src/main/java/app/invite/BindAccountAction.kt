package app.invite

import app.binding.FormScreenBinding
import java.util.concurrent.CancellationException
import top.zenridor.app.data.reward.BindAccountRequest
import top.zenridor.app.data.reward.WithdrawAccountDto
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

class BindAccountAction(
    private val type: String,
    private val withdraw: WithdrawFragment,
    private val accountNo: String,
    private val dialog: FormDialog,
    private val activity: MainActivity,
    private val binding: FormScreenBinding,
    private val realName: String
) {
    suspend fun runSuspend() {
        try {
            try {
                rewardCall {
                    // Only the "wechat" type omits the account number and real name.
                    val request = when (type) {
                        "wechat" -> BindAccountRequest(type = type)
                        else -> BindAccountRequest(type = type, account = accountNo, realName = realName)
                    }
                    activity.quizApplication.rewardApi.bindWithdrawAccount(request)
                }
                // Only an "alipay" binding stores the account locally.
                if (type == "alipay") {
                    withdraw.setAlipayAccount(WithdrawAccountDto(account = accountNo))
                }
                dialog.dismiss2()
                activity.showDialog("绑定成功", "提现账户已绑定。")
                withdraw.refreshRecords(activity, binding)
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                activity.showDialog(
                    "绑定失败",
                    ex.message ?: "请稍后重试"
                )
            }
        } finally {
            dialog.getPrimaryButton().setEnabled(true)
        }
    }
}
