/*
 * Reply to an account binding; every field is nullable and defaults to null.
 */
package top.zenridor.app.data.reward

data class BindAccountResponse(
    val success: Boolean? = null,
    val channel: String? = null,
    val masked: String? = null,
)
