/*
 * Captcha state whose defaults mean no challenge is required and no identifier is set.
 */
package top.zenridor.app.data.quiz

data class CaptchaState(
    val required: Boolean = false,
    val challengeId: String? = null,
    val mode: String? = null,
    val organization: String? = null,
    val appId: String? = null
)
