package top.zenridor.app.data.reward

/** 对应 app/promotion/summary */
data class PromotionSummaryResponse(
  val disciples: Int? = null,
  val disciplesToday: Int? = null,
  val grandDisciples: Int? = null,
  val grandDisciplesToday: Int? = null,
  val discipleReward: Double? = null,
  val grandReward: Double? = null,
)
