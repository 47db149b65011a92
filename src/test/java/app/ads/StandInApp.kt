package app.ads

import android.os.Looper
import app.quiz.AuthType
import app.quiz.AuthUser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import top.zenridor.app.QuizApplication
import top.zenridor.app.ui.Backend

/**
 * The app started against the backend stand-in: a WeChat user signed in who agreed to the privacy
 * policy, with the server's config fetched and applied (which starts the ads and the trackers).
 */
class StandInApp(configure: StubServer.() -> Unit = {}) {
    val server = StubServer().start()
    val app = RuntimeEnvironment.getApplication() as QuizApplication
    val user: StubServer.User

    init {
        Backend.clearViewModelFactory()
        System.setProperty("quiz.baseUrl", server.baseUrl())
        server.configure()
        user = server.login("wx_ads")
        app.sessionStore.save(AuthUser(AuthType.WECHAT, user.id, user.nickname, null, token = user.token))
        app.acceptPrivacyPolicy()
        waitFor("config applied") { app.appConfig != null }
    }

    fun stop() {
        server.stop()
        System.clearProperty("quiz.baseUrl")
    }

    /** Runs the main looper until [done] holds; network calls finish on their own threads meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }
}
