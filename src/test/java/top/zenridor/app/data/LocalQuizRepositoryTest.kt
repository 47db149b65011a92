/*
 * Exercises LocalQuizRepository with a real SessionStore. Submitting needs a saved WeChat session
 * and an open chapter, a solved question leaves its chapter's list, and the correct/incorrect
 * counts reflect only the first attempt.
 */
package top.zenridor.app.data

import android.app.Application
import app.quiz.AuthType
import app.quiz.AuthUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // QuizApplication is not in the build yet
class LocalQuizRepositoryTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sessions = SessionStore(app)
    private val repo = LocalQuizRepository(app, sessions)

    @Test
    fun submitNeedsWeChatAndAnOpenChapterAndCountsFirstAttemptsOnly() {
        val question = repo.questions(QuestionType.CHOICE, Chapter.CHAPTER_1).first()
        // No session is saved yet, so submit throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { repo.submit(question, question.answer, false) }
        sessions.save(AuthUser(AuthType.WECHAT, "u1", "小明", null, token = "t1"))
        // (answer + 1) % 3 never equals a non-negative answer (e.g. 2 gives 0), so this first
        // attempt is wrong.
        assertFalse(repo.submit(question, (question.answer + 1) % 3, false))
        assertTrue(repo.submit(question, question.answer, true))
        val progress = repo.progress()
        // The correct retry does not raise correct above 0, because only the first attempt is
        // counted, but it moves the question into solvedIds and out of wrongIds.
        assertEquals(listOf(0, 1), listOf(progress.correct, progress.incorrect))
        assertEquals(setOf(question.id), progress.solvedIds)
        assertTrue(progress.wrongIds.isEmpty())
        // A solved question is no longer listed for its chapter.
        assertFalse(repo.questions(QuestionType.CHOICE, Chapter.CHAPTER_1).contains(question))
        val locked = repo.questions(QuestionType.JUDGE, Chapter.CHAPTER_2).first()
        // CHAPTER_2 is still locked at this progress, so submit rejects its question with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { repo.submit(locked, locked.answer, false) }
    }
}
