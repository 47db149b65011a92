/*
 * Withdrawal limits; each field may be absent and stays null when missing.
 */
package top.zenridor.app.data.reward

data class WithdrawRulesDto(
    val min: Double? = null,
    val max: Double? = null,
    val dailyLimit: Int? = null,
)
