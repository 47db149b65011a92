/*
 * Quiz question with type, chapter, option texts, an integer answer and an explanation.
 */
package app.quiz

import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

data class Question(
    val id: String,
    val type: QuestionType,
    val chapter: Chapter,
    val title: String,
    val options: List<String>,
    val answer: Int,
    val explanation: String
)
