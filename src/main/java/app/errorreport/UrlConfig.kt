package app.errorreport

/**
 * Where the backend is and how the app reaches it. Callers may also use it statically
 * (`UrlConfig.baseUrl()`), which reads [ApiConfig].
 */
interface UrlConfig {
    /** Base URL of the backend, ending with `/` (every API path is relative). */
    fun baseUrl(): String

    /** Mock mode: WeChat login sends a mock code instead of calling the WeChat SDK. */
    fun isMockMode(): Boolean

    /** WeChat AppID. */
    val appId: String

    companion object {
        fun baseUrl(): String = ApiConfig.baseUrl()
    }
}
