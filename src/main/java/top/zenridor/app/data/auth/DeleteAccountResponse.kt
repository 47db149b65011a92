/*
 * Reply to an account deletion: whether it succeeded, and an optional message.
 */
package top.zenridor.app.data.auth

data class DeleteAccountResponse(
    val success: Boolean = false,
    val message: String? = null,
)
