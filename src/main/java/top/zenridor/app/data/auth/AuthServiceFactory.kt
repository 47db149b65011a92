/*
 * Builds a new OkHttp client and Retrofit on each call, with a 10-second connect timeout, a
 * 15-second read timeout and Gson for bodies; create narrows the result to AuthApi.
 */
package top.zenridor.app.data.auth

import app.errorreport.UrlConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import top.zenridor.app.data.SessionStore

/**
 * The shared Retrofit of the backend: every request carries the current session's token as
 * `Authorization: Bearer <token>` (none without a session).
 */
object AuthServiceFactory {
    fun retrofit(config: UrlConfig, sessions: SessionStore): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = sessions.load()?.token
                val request = chain.request()
                // The token is read inside the interceptor for each request, so a login or logout
                // after build applies to the next call; with no token the request goes out
                // unchanged.
                chain.proceed(
                    if (token == null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build(),
                )
            }
            .build()
        // Retrofit rejects a base URL whose path lacks a trailing slash, which UrlConfig.baseUrl
        // promises.
        return Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun create(config: UrlConfig, sessions: SessionStore): AuthApi =
        retrofit(config, sessions).create(AuthApi::class.java)
}
