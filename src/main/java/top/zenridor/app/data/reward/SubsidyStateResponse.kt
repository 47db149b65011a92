package top.zenridor.app.data.reward

/** 报销状态响应 */
data class SubsidyStateResponse(
    val eligible: Boolean? = null,
    val reason: String? = null,
    val todayCoins: Int? = null,
    val threshold: Int? = null,
    val cooldownUntil: String? = null,
    val latest: SubsidyLatestDto? = null,
    val cfg: SubsidyCfgDto? = null,
)
