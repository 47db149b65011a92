/*
 * Maps quiz network responses to domain models, skipping ranking rows that lack data and filling
 * progress gaps with defaults. JvmName makes the Java class name QuizApiKt.
 */
@file:JvmName("QuizApiKt")

package top.zenridor.app.data.quiz

import app.quiz.AuthType
import app.quiz.AuthUser
import app.quiz.RankEntry
import app.quiz.UserProgress
import top.zenridor.app.domain.Chapter
import kotlin.ranges.coerceIn

/**
 * False for a null user.
 */
val AuthUser?.isWeChat: Boolean get() = this?.type == AuthType.WECHAT

/**
 * A row with a null or blank nickname or a null correct count is skipped; a blank avatar URL
 * becomes null.
 */
fun RankingsResponse.toDomain(): List<RankEntry> =
    entries.orEmpty().mapNotNull { entry ->
        val nickname = entry?.nickname?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val correct = entry.correct ?: return@mapNotNull null
        RankEntry(
            nickname = nickname,
            correct = correct,
            avatar = entry.avatarUrl?.takeIf { it.isNotBlank() },
        )
    }

/**
 * Missing counters become 0 and nullable flags are true only when exactly true;
 * rewardAnswerInterval defaults to 1.
 */
fun ProgressDto.toDomain(user: AuthUser?): UserProgress =
    UserProgress(
        user = user, level = level ?: 0, activeDays = activeDays ?: 0,
        correct = correct ?: 0, incorrect = incorrect ?: 0, wrongIds = wrongIds.orEmpty(),
        solvedIds = solvedIds.orEmpty(), masterBound = masterBound == true,
        rewardToday = rewardToday ?: 0, rewardLimit = rewardLimit ?: 0,
        // Chapter names this build doesn't know are dropped.
        chapterLevels = chapterLevels.orEmpty().mapNotNull { (k, v) -> Chapter.entries.find { it.name == k }?.to(v) }.toMap(),
        levelRewardEligible = levelRewardEligible == true,
        rewardAnswerCount = rewardAnswerCount ?: 0,
        rewardAnswerInterval = rewardAnswerInterval ?: 1,
        honorPoints = (honorPoints ?: honorHearts ?: 0).coerceIn(0, 128),
    )
