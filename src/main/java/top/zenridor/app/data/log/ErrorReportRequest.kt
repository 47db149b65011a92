/*
 * Describes one error report: the error type and message are required, with optional thread, stack
 * trace, app version, device and user details.
 */
package top.zenridor.app.data.log

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name, so renaming a property keeps the same JSON
 * key; occurredAt is 0 when the caller gives no time.
 */
data class ErrorReportRequest(
    @SerializedName("errorType") val errorType: String,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("threadName") val threadName: String? = null,
    @SerializedName("message") val message: String,
    @SerializedName("stackTrace") val stackTrace: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("deviceModel") val deviceModel: String? = null,
    @SerializedName("osVersion") val osVersion: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("occurredAt") val occurredAt: Long = 0,
)
