package top.zenridor.app.data.reward

/** 对应 app/profile/detail */
data class ProfileDetailResponse(
  val userId: String? = null,
  val nickname: String? = null,
  val avatarUrl: String? = null,
  val level: Int? = null,
  val activeDays: Int? = null,
  val todayCorrect: Int? = null,
  val totalCorrect: Int? = null,
  val regionFull: String? = null,
  val registeredAt: String? = null,
  val master: MasterRefDto? = null,
  val grandmaster: MasterRefDto? = null,
  val canBindMaster: Boolean? = null,
)
