/*
 * Holds one event's id, kind and amount, each nullable, defaulting to null.
 */
package top.zenridor.app.data.quiz

data class KuaishouEventDto(
    val id: String? = null,
    val kind: String? = null,
    val amount: Double? = null,
)
