package top.zenridor.app.data.quiz

import app.quiz.Question
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

/** 宽松 DTO，按题校验并转换。 */
data class QuestionDto(
    val id: String?,
    val type: QuestionType?,
    val chapter: Chapter?,
    val title: String?,
    val options: List<String?>?,
    val answer: Int?,
    val explanation: String?,
) {
    fun toDomain(): Question {
        // The id is checked first so every later error message can name it.
        val questionId = id?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("Question.id is empty")
        val safeType = type ?: throw IllegalArgumentException("Question.type is invalid: id=$questionId")
        val safeChapter = chapter ?: throw IllegalArgumentException("Question.chapter is invalid: id=$questionId")
        val safeTitle = title?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("Question.title is empty: id=$questionId")
        val safeOptions = options ?: throw IllegalArgumentException("Question.options is null: id=$questionId")
        // Requires at least two options and no null or blank entry; for example ["A", " "] fails.
        require(safeOptions.size >= 2 && safeOptions.none { it.isNullOrBlank() }) {
            "Question.options is invalid: id=$questionId size=${safeOptions.size}"
        }
        val safeAnswer = answer ?: throw IllegalArgumentException("Question.answer is null: id=$questionId")
        // The answer is a zero-based index: with three options only 0 to 2 pass.
        require(safeAnswer in safeOptions.indices) {
            "Question.answer is out of range: id=$questionId"
        }
        return Question(
            id = questionId,
            type = safeType,
            chapter = safeChapter,
            title = safeTitle,
            options = safeOptions.filterNotNull(),
            answer = safeAnswer,
            explanation = explanation.orEmpty(),
        )
    }
}
