/*
 * Retrofit endpoint that posts one error report to the backend.
 */
package top.zenridor.app.data.log

import retrofit2.http.Body
import retrofit2.http.POST

interface LogApi {
    @POST("app/log/error")
    suspend fun reportError(@Body request: ErrorReportRequest): ErrorReportResponse
}
