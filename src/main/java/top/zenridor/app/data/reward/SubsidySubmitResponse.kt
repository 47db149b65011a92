package top.zenridor.app.data.reward

/** 报销提交响应 */
data class SubsidySubmitResponse(
    val success: Boolean? = null,
    val resubmitted: Boolean? = null,     // 是否为重新提交
    val id: Long? = null,                 // 提交记录 id
)
