/*
 * Carries two optional switches, optional rule text and a nullable list of per-rank reward
 * entries.
 */
package top.zenridor.app.data.quiz

data class RankingRewardsResponse(
    val promotionEnabled: Boolean? = null,
    val exchangeEnabled: Boolean? = null,
    val ruleText: String? = null,
    val entries: List<RankingRewardEntry>? = null
)
