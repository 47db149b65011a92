/*
 * Describes one rank's reward as a position, a user id and an amount, and all three default to
 * null.
 */
package top.zenridor.app.data.quiz

data class RankingRewardEntry(
    val rank: Int? = null,
    val userId: String? = null,
    val amount: Double? = null
)
