/*
 * Refers to a user by id, nickname and avatar URL, each nullable.
 */
package top.zenridor.app.data.reward

data class MasterRefDto(
  val userId: String? = null,
  val nickname: String? = null,
  val avatarUrl: String? = null,
)
