/*
 * Reply to a claim, and all six fields default to null, so any of the flags, reason or counts may
 * be missing.
 */
package top.zenridor.app.data.quiz

data class RewardClaimResponse(
    val granted: Boolean? = null,
    val duplicate: Boolean? = null,
    val reason: String? = null,
    val level: Int? = null,
    val dailyGranted: Int? = null,
    val dailyLimit: Int? = null
)
