/*
 * Answer result; only captchaRequired is non-null, defaulting to false, so callers null-check the
 * rest.
 */
package top.zenridor.app.data.quiz

data class SubmitResponse(
    val captchaRequired: Boolean = false,
    val correct: Boolean?,
    val answer: Int?,
    val explanation: String?,
    val progress: ProgressDto?
)
