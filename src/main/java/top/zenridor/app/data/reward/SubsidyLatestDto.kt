package top.zenridor.app.data.reward

/** 最近一条报销 */
data class SubsidyLatestDto(
    val brand: String? = null,
    val appType: String? = null,
    val rewardAmount: Double? = null,
    val imgBrand: String? = null,
    val imgSource: String? = null,
    val imgGift: String? = null,
    val imgPaid: String? = null,
    val status: String? = null,
    val rejectReason: String? = null,
    val time: String? = null,
    val reviewTime: String? = null,
)
