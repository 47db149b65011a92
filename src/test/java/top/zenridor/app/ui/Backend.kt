package top.zenridor.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.quiz.AuthType
import app.quiz.AuthUser
import androidx.lifecycle.ViewModelProvider
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import top.zenridor.app.QuizApplication

/** One backend stand-in for the test run; the app's base-URL setting points at it. */
object Backend {
    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("quiz.baseUrl", it.baseUrl()) }
    }

    private var users = 0

    /**
     * AndroidX keeps the first Application it sees in a static view-model factory, which would hand
     * a later test's view models the application of an earlier test; every harness clears it.
     */
    fun clearViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** This test's application, with the view-model factory cleared. */
    fun app(): QuizApplication {
        clearViewModelFactory()
        // Other test classes may point the setting at their own stand-in.
        System.setProperty("quiz.baseUrl", server.baseUrl())
        return RuntimeEnvironment.getApplication() as QuizApplication
    }

    /** A WeChat user on the stand-in, signed in on the app, with privacy agreed. */
    fun signIn(app: QuizApplication, agree: Boolean = true): StubServer.User {
        val user = server.login("ui_test_${System.nanoTime()}_${users++}")
        app.sessionStore.save(AuthUser(AuthType.WECHAT, user.id, user.nickname, user.avatarUrl, user.region, user.regionFull, user.token))
        if (agree) app.acceptPrivacyPolicy()
        return user
    }
}

/** Runs the main looper until [done] holds, giving network calls time (at most ~10 s). */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Writes a PNG of [root] (an activity's or a dialog's window) to target/screens/[name].png. */
fun saveScreen(root: View, name: String) {
    val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    val out = File("target/screens/$name.png")
    out.parentFile!!.mkdirs()
    out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
