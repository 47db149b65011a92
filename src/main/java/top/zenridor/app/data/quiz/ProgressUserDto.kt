/*
 * Holds a user's id, nickname and avatar URL, each of which may be null.
 */
package top.zenridor.app.data.quiz

data class ProgressUserDto(
    val userId: String?,
    val nickname: String?,
    val avatarUrl: String?
)
