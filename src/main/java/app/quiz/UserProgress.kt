/*
 * Snapshot of a user's quiz progress: level, active days, answer tallies, wrong and solved
 * question ids, reward counters and per-chapter levels.
 */
package app.quiz

import top.zenridor.app.domain.Chapter

data class UserProgress(
    val user: AuthUser?,
    val level: Int,
    val activeDays: Int,
    val correct: Int,
    val incorrect: Int,
    val wrongIds: Set<String>,
    val solvedIds: Set<String>,
    val masterBound: Boolean = false,
    val rewardToday: Int = 0,
    val rewardLimit: Int = 0,
    /** 各章节等级 */
    val chapterLevels: Map<Chapter, Int> = emptyMap(),
    val levelRewardEligible: Boolean = false,
    val rewardAnswerCount: Int = 0,
    val rewardAnswerInterval: Int = 1,
    val honorPoints: Int = 0
) {
    /**
     * These are derived flags: with no user, isWechat and isGuest are both false because the safe
     * call yields null.
     */
    val hasUser: Boolean get() = user != null
    val isWechat: Boolean get() = user?.type == AuthType.WECHAT
    val isGuest: Boolean get() = user?.type == AuthType.GUEST
}
