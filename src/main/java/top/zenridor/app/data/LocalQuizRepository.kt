/*
 * Keeps a quiz player's progress in a private preferences file and serves questions from the
 * in-memory SampleQuestionBank. Every read rebuilds a UserProgress snapshot; submit and
 * recordVisit start from that snapshot and write back updated values.
 */
package top.zenridor.app.data

import android.content.Context
import app.quiz.Question
import app.quiz.QuizRepository
import app.quiz.RankEntry
import app.quiz.UserProgress
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue

class LocalQuizRepository(context: Context, private val sessions: SessionStore) : QuizRepository {
    private val prefs = context.getSharedPreferences("quiz_local_v1", Context.MODE_PRIVATE)

    override fun progress(): UserProgress = UserProgress(
        user = sessions.load(),
        level = prefs.getInt("level", 0),
        activeDays = prefs.getInt("active_days", 0),
        correct = prefs.getInt("correct", 0),
        incorrect = prefs.getInt("incorrect", 0),
        wrongIds = ids("wrong"),
        solvedIds = ids("solved")
    )

    override fun questions(type: QuestionType, chapter: Chapter): List<Question> = SampleQuestionBank.all.filter {
        it.type == type && it.chapter == chapter && it.id !in ids("solved")
    }

    override fun question(id: String): Question? = SampleQuestionBank.all.firstOrNull { it.id == id }

    override fun wrongQuestions(): List<Question> = SampleQuestionBank.all.filter { it.id in ids("wrong") }

    /**
     * Builds a synthetic board from fixed names and the region's hash: one region string gets 100
     * rows, any other 10. From the ninth row on, names repeat with i+1 appended. Scores fall by 9
     * per row after a 0–79 offset is subtracted, so row 9 is the second name plus "10" with 1199
     * minus the offset.
     */
    override fun rankings(region: String): List<RankEntry> {
        val names = listOf("晴天同学", "山间清风", "小小探索家", "蓝色星球", "向阳而生", "追光的人", "一页新知", "云朵收藏家")
        val count = if (region == "全国") 100 else 10
        // Widening to Long before absoluteValue keeps an Int.MIN_VALUE hash non-negative.
        val seed = (region.hashCode().toLong().absoluteValue % 80).toInt()
        return List(count) { i -> RankEntry(names[i % names.size] + if (i >= names.size) i + 1 else "", 1280 - i * 9 - seed) }
    }

    override fun recordVisit() {
        val progress = progress()
        if (!progress.hasUser) return
        // Dates are compared as formatted strings in the default time zone, so active_days grows
        // at most once per calendar day.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        if (today != prefs.getString("last_visit", null)) {
            prefs.edit().putString("last_visit", today).putInt("active_days", progress.activeDays + 1).apply()
        }
    }

    /**
     * Throws IllegalStateException without a WeChat login, and IllegalArgumentException for an
     * out-of-range option or a chapter above the player's level. A correct answer moves the id
     * from the wrong set to the solved set, which hides it from questions(). A wrong answer keeps
     * any existing solved mark.
     */
    override fun submit(question: Question, selected: Int, repeated: Boolean): Boolean {
        val before = progress()
        check(before.isWechat) { "WeChat login is required to answer" }
        require(selected in question.options.indices && before.level >= question.chapter.requiredLevel)
        val correct = selected == question.answer
        val wrongIds = before.wrongIds.toMutableSet()
        val solvedIds = before.solvedIds.toMutableSet()
        if (correct) {
            wrongIds.remove(question.id)
            solvedIds.add(question.id)
        } else {
            wrongIds.add(question.id)
        }
        // The scope-function apply blocks only stage edits, and the final apply() writes them.
        // When repeated is set, the id sets change but neither counter does.
        prefs.edit().putStringSet("wrong", wrongIds).putStringSet("solved", solvedIds).apply {
            if (!repeated) {
                val key = if (correct) "correct" else "incorrect"
                apply { putInt(key, (if (correct) before.correct else before.incorrect) + 1) }
            }
        }.apply()
        return correct
    }

    override fun clearProgress() {
        prefs.edit().clear().apply()
    }

    /**
     * Copied so callers never hold the set instance that SharedPreferences returned.
     */
    private fun ids(key: String): Set<String> = prefs.getStringSet(key, emptySet())?.toSet() ?: emptySet()
}
