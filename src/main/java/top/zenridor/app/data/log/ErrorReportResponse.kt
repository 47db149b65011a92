package top.zenridor.app.data.log

import i3.c_2

/**
 * success defaults to null, so an absent value differs from false.
 */
data class ErrorReportResponse(
    @c_2("success") val success: Boolean? = null,
)
