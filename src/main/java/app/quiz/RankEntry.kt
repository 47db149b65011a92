/*
 * Ranking row with nickname, correct count and optional avatar.
 */
package app.quiz

data class RankEntry(
    val nickname: String,
    val correct: Int,
    val avatar: String? = null
)
