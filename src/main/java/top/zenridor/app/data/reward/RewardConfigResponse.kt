package top.zenridor.app.data.reward

/**
 * 奖励中心配置：规则文案、邀请与分享信息。
 */
data class RewardConfigResponse(
    val coinRuleText: String? = null,
    val promotionRuleText: String? = null,
    val withdrawRuleText: String? = null,
    val subsidyRuleText: String? = null,
    val inviteUrl: String? = null,
    val posterUrl: String? = null,
    val materialText: String? = null,
    val materialUrl: String? = null,
    val shareTitle: String? = null,
    val shareDescription: String? = null,
    val downloadUrl: String? = null,
)
