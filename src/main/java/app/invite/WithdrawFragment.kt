package app.invite

import androidx.lifecycle.lifecycleScope
import app.binding.FormScreenBinding
import app.quiz.DetailedException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import top.zenridor.app.data.reward.WithdrawRequest
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity
import java.util.concurrent.CancellationException

class WithdrawFragment {

    /* ——— 实名认证 ——— */

    /** 提交实名认证；通过后把已失败的提现单记为已通知，并刷新提现面板。 */
    private fun submitRealName(
        dialog: RealNameDialog,
        activity: MainActivity,
        binding: FormScreenBinding,
        channel: String,
        account: String,
        realName: String,
    ) {
        activity.lifecycleScope.launch {
            try {
                val response = rewardCall {
                    activity.appContainer.rewardApi.bindAccount(channel, account, realName)
                }
                if (response.success != true) {
                    throw IllegalStateException("实名认证尚未通过，请重新提交核验。")
                }
                realNameVersion++
                realNameVerified = true
                // Failed records without a withdrawNo are skipped; the rest are added to
                // notifiedOrderNos.
                withdrawRecords
                    .filter { it.status == "failed" }
                    .mapNotNullTo(notifiedOrderNos) { it.withdrawNo }
                dialog.dismiss()
                renderWithdrawState(activity, binding, false)
                activity.showNotice("认证成功", "实名认证已通过，请继续提现。")
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the lifecycle scope ends the coroutine instead of
                // showing a failure notice.
                throw e
            } catch (e: Exception) {
                activity.showNotice("认证失败", friendlyErrorMessage(e.message))
            } finally {
                // Runs on success, failure and cancellation, so the button never stays disabled.
                dialog.submitButton.isEnabled = true
            }
        }
    }

    /* ——— 提现 ——— */

    /** 发起提现请求，并按返回状态提示到账、已提交或失败原因。 */
    private fun submitWithdraw(
        channel: String,
        activity: MainActivity,
        binding: FormScreenBinding,
        amount: Double?,
    ) {
        activity.lifecycleScope.launch {
            try {
                val response = rewardCall {
                    activity.appContainer.rewardApi.withdraw(WithdrawRequest(channel, amount))
                }
                // Only a paid Alipay withdrawal sets the flag. Other channels and pending results
                // leave it unchanged.
                if (channel == "alipay" && response.status == "paid") {
                    alipayPaid = true
                    updateAlipayState(binding)
                }
                binding.amountInput.setText("")
                activity.showNotice(
                    if (response.status == "paid") "提现到账" else "申请已提交",
                    if (response.status == "paid") {
                        "提现 " + NumberFormatter.format(response.amount ?: amount) + " 元已到账，请查收。"
                    } else {
                        "提现申请已提交，处理完成后到账。"
                    },
                )
                if (response.status == "pending") {
                    // Polling starts for every pending response, even when no order number came
                    // back to track.
                    response.withdrawNo?.let { pendingOrderNos.add(it) }
                    startPendingPolling()
                }
                reloadSummary(activity, binding)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val code = (e as? DetailedException)?.errorCode
                if (needsRealNameVerification(e.message, code, channel)) {
                    showRealNameDialog(activity, binding, friendlyErrorMessage(e.message))
                } else {
                    // The account-change entry is offered only for non-Alipay channels or when
                    // Alipay is already authorized.
                    if (channel != "alipay" || alipayAuthorized) {
                        // 错误信息涉及收款账户时，提供修改账户的入口。
                        val accountError = Regex("账户|账号|收款人|姓名|打款|转账")
                        if (accountError.containsMatchIn(e.message ?: "")) {
                            activity.showNotice(
                                "打款失败",
                                friendlyErrorMessage(e.message),
                                "修改收款账户",
                                action = {
                                    if (channel == "alipay") {
                                        startAlipayBinding(activity, binding, channel)
                                    } else {
                                        showAccountDialog(activity, binding)
                                    }
                                },
                            )
                        } else {
                            activity.showNotice("提现未完成", friendlyErrorMessage(e.message))
                        }
                    } else {
                        activity.showNotice("提现未完成", friendlyErrorMessage(e.message))
                    }
                    // The real-name branch skips this reload.
                    reloadSummary(activity, binding)
                }
            } finally {
                // Cleared in finally so a failed or cancelled request still allows a new
                // submission.
                withdrawing = false
                binding.submitButton.isEnabled = true
            }
        }
    }

    /* ——— 处理中提现单轮询 ——— */

    /** 每 5 秒刷新一次提现记录，直到没有处理中的提现单或轮询满 120 次。 */
    private suspend fun pollPendingWithdrawals() {
        // Runs at most 120 rounds of 5 s, about 10 minutes. Each check comes after the delay, so
        // the first refresh is 5 s after start.
        repeat(120) {
            delay(5000L)
            if (pendingOrderNos.isEmpty()) return
            recordsDialog?.refresh()
        }
    }
}
