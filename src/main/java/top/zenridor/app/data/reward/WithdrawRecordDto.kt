/*
 * Holds one withdrawal record; every field is nullable with a null default, so readers must handle
 * gaps.
 */
package top.zenridor.app.data.reward

data class WithdrawRecordDto(
    val withdrawNo: String? = null,
    val channel: String? = null,
    val amount: Double? = null,
    val status: String? = null,
    val failReason: String? = null,
    val code: String? = null,
    val time: String? = null,
    val paidTime: String? = null,
)
