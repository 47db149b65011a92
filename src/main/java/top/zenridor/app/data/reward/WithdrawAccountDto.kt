package top.zenridor.app.data.reward

// 以下 DTO 字段全部可空
data class WithdrawAccountDto(
    val realName: String? = null,
    val hasIdNumber: Boolean? = null,
    val masked: String? = null,
    val verified: Boolean? = null,
    val paid: Boolean? = null,
)
