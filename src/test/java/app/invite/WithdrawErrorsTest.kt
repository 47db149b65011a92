/*
 * Plain JUnit tests of the withdrawal error helpers, needsIdentityVerification and
 * mapWithdrawError, with no Android runtime involved.
 */
package app.invite

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WithdrawErrorsTest {

    @Test
    fun identityIsAskedForByCodeOrReasonAndAlipaySkipsOnlyTheKeywords() {
        // The IDENTITY_REQUIRED code asks for identity whatever the reason text says.
        assertTrue(needsIdentityVerification("打款失败", "IDENTITY_REQUIRED", "alipay"))
        assertTrue(needsIdentityVerification("渠道返回 1013", null, "alipay"))
        // 21013 on WeChat does not count, though 1013 on Alipay does.
        assertFalse(needsIdentityVerification("渠道返回 21013", null, "wechat"))
        assertTrue(needsIdentityVerification("累计提现超过10元", null, "alipay"))
        assertTrue(needsIdentityVerification("收款人未实名", null, "wechat"))
        // The same keyword asks for identity on WeChat but not on Alipay.
        assertFalse(needsIdentityVerification("收款人未实名", null, "alipay"))
        assertFalse(needsIdentityVerification("余额不足", null, "wechat"))
    }

    @Test
    fun failureReasonsAreShownReadably() {
        // A blank reason falls back to the generic retry text, while a reason matching no rule is
        // shown unchanged.
        assertEquals("提现失败，请稍后重试", mapWithdrawError(" "))
        assertEquals("提现需要完成实名认证，请填写本人身份信息后重试。", mapWithdrawError("code 1025"))
        assertEquals("微信登录账号实名与提现绑定的微信账户实名不一致，请重新实名。", mapWithdrawError("NAME_NOT_CORRECT"))
        assertEquals("微信收款账户授权失败，请重新授权绑定后再提现。", mapWithdrawError("oauth_fail"))
        assertEquals("提现渠道处理失败，请确认收款账户信息或联系客服。", mapWithdrawError("微信转账失败 SYSTEM_ERROR"))
        assertEquals("收款账号不存在", mapWithdrawError("收款账号不存在"))
    }
}
