package app.errorreport

/**
 * The settings, read from system properties on each call so that tests and the start command can
 * point the app at the backend stand-in: `quiz.baseUrl`, `quiz.mockMode`, `quiz.wechatAppId`.
 * The base URL defaults to this machine.
 */
object ApiConfig : UrlConfig {
    override fun baseUrl(): String =
        System.getProperty("quiz.baseUrl", "http://127.0.0.1:8080/").let { if (it.endsWith("/")) it else "$it/" }

    override fun isMockMode(): Boolean = System.getProperty("quiz.mockMode").toBoolean()

    override val appId: String get() = System.getProperty("quiz.wechatAppId", "wx0000000000000000")
}
