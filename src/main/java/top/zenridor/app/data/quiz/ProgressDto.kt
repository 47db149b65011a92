/*
 * Holds one quiz progress snapshot: counters, reward limits, honor values, per-chapter levels and
 * the user's profile as a nested ProgressUserDto.
 */
package top.zenridor.app.data.quiz

/**
 * Every field is nullable, and the last nine default to null so callers may leave them out; wrong
 * and solved ids are sets, so repeated ids collapse.
 */
data class ProgressDto(
    val user: ProgressUserDto?,
    val level: Int?,
    val activeDays: Int?,
    val correct: Int?,
    val incorrect: Int?,
    val wrongIds: Set<String>?,
    val solvedIds: Set<String>?,
    val masterBound: Boolean? = null,
    val rewardToday: Int? = null,
    val rewardLimit: Int? = null,
    val chapterLevels: Map<String, Int>? = null,
    val levelRewardEligible: Boolean? = null,
    val rewardAnswerCount: Int? = null,
    val rewardAnswerInterval: Int? = null,
    val honorHearts: Int? = null,
    val honorPoints: Int? = null
)
