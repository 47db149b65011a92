/*
 * A ledger reply: a nullable list of CoinEntryDto items plus a nullable hasMore flag.
 */
package top.zenridor.app.data.reward

data class CoinLedgerResponse(
    val entries: List<CoinEntryDto>? = null,
    val hasMore: Boolean? = null,
)
