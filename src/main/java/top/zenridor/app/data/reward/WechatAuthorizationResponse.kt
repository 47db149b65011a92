/*
 * Carries a WeChat authorization result; each field defaults to null when not set.
 */
package top.zenridor.app.data.reward

data class WechatAuthorizationResponse(
    val authorized: Boolean? = null,
    val miniProgramId: String? = null,
    val path: String? = null,
)
