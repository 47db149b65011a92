/*
 * Holds coinBalance plus the rewardMenuVisible and canBindMaster flags, each nullable with a null
 * default.
 */
package top.zenridor.app.data.reward

data class CoinSummaryResponse(
    val coinBalance: Int? = null,
    val rewardMenuVisible: Boolean? = null,
    val canBindMaster: Boolean? = null,
)
