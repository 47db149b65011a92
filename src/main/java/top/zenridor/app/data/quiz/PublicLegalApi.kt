package top.zenridor.app.data.quiz

import retrofit2.http.GET

/** Legal texts and links, read before consent and login (no session token). */
interface PublicLegalApi {
    @GET("app/public/legal-config")
    suspend fun legalConfig(): PublicLegalConfig

    /** The older path, used when [legalConfig] answers 404. */
    @GET("app/config")
    suspend fun legacyConfig(): PublicLegalConfig
}
