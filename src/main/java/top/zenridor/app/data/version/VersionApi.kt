package top.zenridor.app.data.version

import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {
    /** The latest release, compared by the server with the installed [version]. */
    @GET("app/version/latest")
    suspend fun latest(@Query("version") version: String): VersionLatestResponse
}
