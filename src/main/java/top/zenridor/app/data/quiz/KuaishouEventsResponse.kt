/*
 * Wraps an optional list of KuaishouEventDto entries, which may stay null.
 */
package top.zenridor.app.data.quiz

data class KuaishouEventsResponse(
    val entries: List<KuaishouEventDto>? = null,
)
