/*
 * Holds the app's remote configuration as Gson reads it from JSON: feature switches, ad and reward
 * pacing numbers, policy links and dialog texts, and ad integration ids. Every property is
 * nullable and defaults to null, so a key missing from the payload gives null rather than false or
 * zero, and callers must pick their own fallback. Each @SerializedName value equals its property
 * name, so those keys match the JSON just as the unannotated ones do through Gson's field-name
 * mapping.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

/**
 * Since every constructor parameter has a default, Kotlin also generates a no-argument constructor
 * that Gson can use before setting only the keys present. chapterLevels maps string keys to
 * integers, and takuAdMatrix maps string keys to lists of strings; both stay null when their keys
 * are absent.
 */
data class AppConfigResponse(
    val kuaishouMonitorEnabled: Boolean? = null,
    val kuaishouMonitorAppId: String? = null,
    val kuaishouMonitorAppName: String? = null,
    val kuaishouMonitorChannel: String? = null,
    @SerializedName("moreGamesUrl") val moreGamesUrl: String? = null,
    @SerializedName("kefuQrcodeUrl") val kefuQrcodeUrl: String? = null,
    @SerializedName("remoteDocsEnabled") val remoteDocsEnabled: Boolean? = null,
    // 微信扫码登录开关
    @SerializedName("wechatLoginEnabled") val wechatLoginEnabled: Boolean? = null,
    @SerializedName("adsEnabled") val adsEnabled: Boolean? = null,
    @SerializedName("bannedContactEnabled") val bannedContactEnabled: Boolean? = null,
    // 微信卡包分享开关
    @SerializedName("wechatCardShareEnabled") val wechatCardShareEnabled: Boolean? = null,
    @SerializedName("rewardS2SEnabled") val rewardS2SEnabled: Boolean? = null,
    @SerializedName("quizCoinFeedbackEnabled") val quizCoinFeedbackEnabled: Boolean? = null,
    val chapterLevels: Map<String, Int>? = null,
    val rewardAnswerInterval: Int? = null, // 激励间隔答题数
    @SerializedName("dailyRewardLimit") val dailyRewardLimit: Int? = null, // 每日激励次数上限
    @SerializedName("interstitialCooldownSeconds") val interstitialCooldownSeconds: Int? = null, // 插屏冷却间隔（秒）
    @SerializedName("termsUrl") val termsUrl: String? = null, // 用户服务协议
    @SerializedName("privacyUrl") val privacyUrl: String? = null, // 用户隐私协议
    @SerializedName("privacyPermissionsUrl") val privacyPermissionsUrl: String? = null, // 隐私权限设置与个人信息收集清单链接
    @SerializedName("privacyAgreeText") val privacyAgreeText: String? = null, // 隐私弹窗确认按钮文案
    @SerializedName("privacyDisagreeText") val privacyDisagreeText: String? = null, // 隐私弹窗退出按钮文案
    @SerializedName("privacyDialogText") val privacyDialogText: String? = null, // 隐私弹窗正文
    @SerializedName("takuAdMatrix") val takuAdMatrix: Map<String, List<String>>? = null,
    // Taku 广告集成参数
    @SerializedName("takuAppId") val takuAppId: String? = null,
    @SerializedName("takuAppKey") val takuAppKey: String? = null,
    @SerializedName("takuSplashPlacementId") val takuSplashPlacementId: String? = null,
    @SerializedName("takuInterstitialPlacementId") val takuInterstitialPlacementId: String? = null,
    @SerializedName("takuRewardVideoPlacementId") val takuRewardVideoPlacementId: String? = null,
    @SerializedName("takuNativeLargePlacementId") val takuNativeLargePlacementId: String? = null,
    @SerializedName("takuNativeSmallPlacementId") val takuNativeSmallPlacementId: String? = null
)
