/*
 * Holds the reply to an error report; success is null when the reply omits it.
 */
package top.zenridor.app.data.log

import com.google.gson.annotations.SerializedName

data class ErrorReportResponse(
    @SerializedName("success") val success: Boolean? = null,
)
