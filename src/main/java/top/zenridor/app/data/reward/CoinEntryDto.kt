/*
 * One coin ledger entry, with coins as an Int and amount as a Double; every field defaults to
 * null.
 */
package top.zenridor.app.data.reward

data class CoinEntryDto(
    val type: String? = null,
    val coins: Int? = null,
    val amount: Double? = null,
    val brand: String? = null,
    val adType: String? = null,
    val remark: String? = null,
    val time: String? = null,
)
