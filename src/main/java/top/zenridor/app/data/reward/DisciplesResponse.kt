package top.zenridor.app.data.reward

/**
 * 徒弟列表：entries 为徒弟条目，hasMore 表示是否还有更多。
 */
data class DisciplesResponse(
  val entries: List<DiscipleDto>? = null,
  val hasMore: Boolean? = null,
)
