package top.zenridor.app.data.reward

/**
 * Reward 绑定账户接口的请求数据类。
 */
data class BindAccountRequest(
    val channel: String,
    val realName: String? = null,
    val idNumber: String? = null,
    val phone: String? = null,
    val account: String? = null,
)
