package app.invite

import top.zenridor.app.data.reward.VerifyIdentityRequest
import top.zenridor.app.ui.MainActivity

class VerifyIdentityCall(
    private val activity: MainActivity,
    private val realName: String,
    private val idCardNo: String,
    private val phone: String
) {
    suspend fun runSuspend(): Any? {
        // Arguments are positional: real name, ID card number, then phone.
        val request = VerifyIdentityRequest(realName, idCardNo, phone)
        return activity.quizApplication.rewardApi.verifyWithdrawIdentity(request)
    }
}
