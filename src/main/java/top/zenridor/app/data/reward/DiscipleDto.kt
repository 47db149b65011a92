/*
 * Describes one disciple entry; every field is nullable and defaults to null.
 */
package top.zenridor.app.data.reward

data class DiscipleDto(
  val user_id: String? = null,
  val userId: String? = null,
  val nickname: String? = null,
  val avatarUrl: String? = null,
  val registeredAt: String? = null,
  val contribution: Double? = null,
  val asMaster: Double? = null,
  val asGrand: Double? = null,
) {
  /**
   * Uses userId, else user_id; null when both are absent.
   */
  val uid: String? get() = userId ?: user_id
}
