/*
 * Reply to an ad report; a nullable success keeps an absent flag apart from false.
 */
package top.zenridor.app.data.quiz

data class AdReportResponse(
    val success: Boolean? = null
)
