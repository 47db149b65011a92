/*
 * Carries only an installation id, which is required and non-null.
 */
package top.zenridor.app.data.quiz

data class KuaishouActivationRequest(
    val installationId: String,
)
