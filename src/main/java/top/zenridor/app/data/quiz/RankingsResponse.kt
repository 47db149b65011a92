/*
 * Wraps a nullable list of ranking rows, so a null list and an empty list are different results.
 */
package top.zenridor.app.data.quiz

data class RankingsResponse(
    val entries: List<RankEntryDto>?
)
