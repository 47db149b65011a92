/*
 * Holds one ranking row, and each of its four fields may be null, so readers must handle missing
 * values.
 */
package top.zenridor.app.data.quiz

data class RankEntryDto(
    val rank: Int?,
    val nickname: String?,
    val correct: Int?,
    val avatarUrl: String? = null
)
