/*
 * Carries a withdrawal result; each field is nullable and defaults to null.
 */
package top.zenridor.app.data.reward

data class WithdrawResponse(
    val success: Boolean? = null,
    val withdrawNo: String? = null,
    val amount: Double? = null,
    val status: String? = null,
)
