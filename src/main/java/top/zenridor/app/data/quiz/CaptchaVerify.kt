/*
 * Pairs a challenge id with an rid; both are required strings.
 */
package top.zenridor.app.data.quiz

data class CaptchaVerify(
    val challengeId: String,
    val rid: String,
)
