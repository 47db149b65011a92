/*
 * Request body for a shown ad and its price; adType, ecpm and adScene are required, while the
 * network, request and proof fields are optional.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

data class AdReportRequest(
    @SerializedName("adType") val adType: String,
    @SerializedName("ecpm") val ecpm: Float,
    @SerializedName("adScene") val adScene: String,
    @SerializedName("networkFirmId") val networkFirmId: Int? = null,
    @SerializedName("adsourceId") val adsourceId: String? = null,
    @SerializedName("reqId") val reqId: String? = null,
    @SerializedName("showId") val showId: String? = null,
    @SerializedName("shownAt") val shownAt: Long = System.currentTimeMillis(),
    val permit: String? = null,
    val payload: String? = null,
    val signature: String? = null,
    val sdkPriceProof: SdkPriceProof? = null,
    val appVersion: String = "2026.11.20"
)
