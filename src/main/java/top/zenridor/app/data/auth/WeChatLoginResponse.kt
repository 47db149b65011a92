/*
 * Reply to WeChat sign-in: the user id and session token, plus optional profile fields and
 * new-user flags.
 */
package top.zenridor.app.data.auth

data class WeChatLoginResponse(
    val userId: String,
    val token: String,
    val nickname: String? = null,
    val avatarUrl: String? = null,
    val region: String? = null,
    val regionFull: String? = null,
    val isNewUser: Boolean = false,
    val gdtRegistrationQueued: Boolean = false,
)
