/*
 * Contract behind the quiz screens for reading questions, progress and rankings, and for recording
 * visits and answers; a lookup by id may return null.
 */
package app.quiz

import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

interface QuizRepository {
    fun progress(): UserProgress

    fun questions(type: QuestionType, chapter: Chapter): List<Question>

    fun question(id: String): Question?

    fun wrongQuestions(): List<Question>

    fun rankings(region: String): List<RankEntry>

    fun recordVisit()

    fun submit(question: Question, selected: Int, repeated: Boolean): Boolean

    fun clearProgress()
}
