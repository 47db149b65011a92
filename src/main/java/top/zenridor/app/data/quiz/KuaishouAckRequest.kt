/*
 * Bundles a list of event ids with one required installation id.
 */
package top.zenridor.app.data.quiz

data class KuaishouAckRequest(
    val ids: List<String>,
    val installationId: String,
)
