/*
 * Carries the single required masterId sent when binding a master.
 */
package top.zenridor.app.data.reward

data class BindMasterRequest(
    val masterId: String,
)
