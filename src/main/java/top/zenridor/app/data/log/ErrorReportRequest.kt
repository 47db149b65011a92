package top.zenridor.app.data.log

import i3.c_2

/**
 * errorType and message are required. occurredAt is 0 when the caller gives no time, and each
 * annotation repeats its property name.
 */
data class ErrorReportRequest(
    @c_2("errorType") val errorType: String,
    @c_2("tag") val tag: String? = null,
    @c_2("threadName") val threadName: String? = null,
    @c_2("message") val message: String,
    @c_2("stackTrace") val stackTrace: String? = null,
    @c_2("appVersion") val appVersion: String? = null,
    @c_2("deviceModel") val deviceModel: String? = null,
    @c_2("osVersion") val osVersion: String? = null,
    @c_2("deviceId") val deviceId: String? = null,
    @c_2("userId") val userId: String? = null,
    @c_2("occurredAt") val occurredAt: Long = 0,
)
