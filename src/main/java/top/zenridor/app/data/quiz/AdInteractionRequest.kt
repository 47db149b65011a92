/*
 * Holds one ad interaction event; every field is nullable with a null default, so any subset may
 * be sent.
 */
package top.zenridor.app.data.quiz

data class AdInteractionRequest(
    val event: String? = null,
    val sessionId: String? = null,
    val showId: String? = null,
    val adsourceId: String? = null,
    val placementId: String? = null,
    val networkFirmId: Int? = null,
    val appVersion: String? = null
)
