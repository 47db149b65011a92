/*
 * The two question kinds, sent to the server by name.
 */
package top.zenridor.app.domain

enum class QuestionType {
    JUDGE,
    CHOICE,
}
