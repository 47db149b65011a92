/*
 * Gson request body for a failed ad step; every annotation repeats its property name, so the JSON
 * keys match the Kotlin names.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

data class AdErrorReportRequest(
    @SerializedName("adType") val adType: String,
    @SerializedName("adScene") val adScene: String? = null,
    @SerializedName("networkFirmId") val networkFirmId: Int? = null,
    @SerializedName("errorPhase") val errorPhase: String,
    @SerializedName("errorCode") val errorCode: String? = null,
    @SerializedName("message") val message: String,
    @SerializedName("occurredAt") val occurredAt: Long = 0L
)
