package app.invite

import android.widget.EditText
import app.binding.FormScreenBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXApiStandIn
import stub.server.RewardRoutes

@RunWith(RobolectricTestRunner::class)
class WithdrawFragmentTest : PageHarness() {

    @Test
    fun bindsAlipayThenAFailedWithdrawalLeadsToTheRealNameCheckAndTheNextIsPaid() {
        user.balance = 20.0
        server.setIdentityRequired(user.id, true)
        val page = open(WithdrawFragment())
        val binding = FormScreenBinding.bind(page.requireView())
        waitFor { binding.balanceText.text.toString() == "20" }

        binding.btnBindAlipay.performClick()
        val bind = dialogWith("确认绑定")
        // The first two EditTexts in view-tree order, name then account.
        val (name, account) = views<EditText>(bind.window!!.decorView)
        name.setText("张三")
        account.setText("13800138000")
        click(bind, "确认绑定")
        dialogWith("绑定成功")
        waitFor { binding.alipayState.text.toString() == "已绑定（张三）" }

        binding.tabAlipay.performClick()
        binding.inputField.setText("5")
        binding.btnWithdraw.performClick()
        dialogWith("申请已提交")
        // Each round moves the clock five seconds, so the page keeps polling the withdrawal until
        // it fails and asks for verification.
        val realName = dialogWith("确认认证", tickSeconds = 5)
        val (rn, mobile, idCard) = views<EditText>(realName.window!!.decorView)
        rn.setText("张三")
        mobile.setText("13800138000")
        idCard.setText("11010519491231002X")
        click(realName, "确认认证")
        dialogWith("认证成功")
        // Verification is recorded for the Alipay channel alone.
        assertEquals(listOf("alipay"), RewardRoutes.wallet(server, user).verifiedChannels)
        val failed = RewardRoutes.wallet(server, user).withdrawals.single()
        assertEquals("failed", failed["status"])

        binding.inputField.setText("5")
        binding.btnWithdraw.performClick()
        dialogWith("申请已提交")
        // first() is taken as the newest withdrawal, the one just submitted.
        waitFor(tickSeconds = 5) { RewardRoutes.wallet(server, user).withdrawals.first()["status"] == "paid" }
        // 20 minus the paid 5; the failed withdrawal leaves no deduction.
        waitFor { binding.balanceText.text.toString() == "15" }
    }

    @Test
    fun bindsWechatOnceTheMiniProgramHasAuthorized() {
        WXApiStandIn.sentRequests.clear()
        val page = open(WithdrawFragment())
        val binding = FormScreenBinding.bind(page.requireView())
        waitFor { binding.wechatState.text.toString() == "未绑定" }

        binding.btnBindWechat.performClick()
        waitFor { WXApiStandIn.sentRequests.any { it is WXLaunchMiniProgram.Req } }
        val req = WXApiStandIn.sentRequests.filterIsInstance<WXLaunchMiniProgram.Req>().single()
        assertEquals("gh_withdrawauth", req.userName)
        // Pausing and resuming plays the return from the mini program, after which the page shows
        // WeChat as bound.
        controller.pause().resume()
        waitFor { binding.wechatState.text.toString() == "已绑定" }
        assertEquals("微信零钱", RewardRoutes.wallet(server, user).accounts["wechat"]?.get("masked"))
    }
}
