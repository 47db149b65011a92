/*
 * Carries one quiz answer: question id, selected value and a review flag.
 */
package top.zenridor.app.data.quiz

data class SubmitRequest(val questionId: String, val selected: Int, val review: Boolean)
