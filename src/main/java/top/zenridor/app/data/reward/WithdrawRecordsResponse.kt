/*
 * Wraps a list of withdrawal records with a hasMore flag; both may be null.
 */
package top.zenridor.app.data.reward

data class WithdrawRecordsResponse(
    val entries: List<WithdrawRecordDto>? = null,
    val hasMore: Boolean? = null,
)
