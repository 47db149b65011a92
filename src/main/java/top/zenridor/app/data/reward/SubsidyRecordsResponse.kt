/*
 * Wraps one page of reimbursement records and whether more follow.
 */
package top.zenridor.app.data.reward

/**
 * Both fields default to null when absent.
 */
data class SubsidyRecordsResponse(val entries: List<SubsidyRecordDto>? = null, val hasMore: Boolean? = null)
