/*
 * Reply to a master binding; both fields are nullable and default to null.
 */
package top.zenridor.app.data.reward

data class BindMasterResponse(
    val success: Boolean? = null,
    val masterId: String? = null,
)
