package top.zenridor.app.data.reward

/** 报销记录 */
data class SubsidyRecordDto(
    val brand: String? = null,
    val appType: String? = null,
    val rewardAmount: Double? = null,
    val status: String? = null,
    val rejectReason: String? = null,
    val time: String? = null,
    val reviewTime: String? = null,
)
