/*
 * Groups one withdraw account per channel, WeChat and Alipay; either may be null.
 */
package top.zenridor.app.data.reward

data class WithdrawAccountsDto(
    val wechat: WithdrawAccountDto? = null,
    val alipay: WithdrawAccountDto? = null,
)
