package app.errorreport

/**
 * 功能开关：控制微信登录、广告、远程更新等功能，以及相关限额与链接。
 */
data class FeatureGate(
    val wechatLoginEnabled: Boolean = false,
    val adsEnabled: Boolean = false,
    val remoteUpdateEnabled: Boolean = false,
    val dailyRewardLimit: Int = 20,
    val interstitialCooldownSeconds: Int = 240,
    val termsUrl: String? = null,
    val privacyUrl: String? = null,
    val moreGamesUrl: String? = null,
    val deletionUrl: String? = null,
)
