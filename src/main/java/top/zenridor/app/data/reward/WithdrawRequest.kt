/*
 * Carries a withdrawal request, a channel string and an amount; neither may be null.
 */
package top.zenridor.app.data.reward

data class WithdrawRequest(
    val channel: String,
    val amount: Double,
)
