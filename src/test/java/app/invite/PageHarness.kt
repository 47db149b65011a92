package app.invite

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.quiz.AuthType
import app.quiz.AuthUser
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import top.zenridor.app.QuizApplication
import top.zenridor.app.ui.Backend
import top.zenridor.app.ui.MainActivity
import java.time.Duration

/** Starts the backend stand-in, signs a user in on it and opens one page of the reward area in MainActivity. */
abstract class PageHarness {
    lateinit var server: StubServer
    lateinit var user: StubServer.User
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        Backend.clearViewModelFactory()
        server = StubServer().start()
        System.setProperty("quiz.baseUrl", server.baseUrl())
        user = server.login("openid-main")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("quiz.baseUrl")
    }

    fun <F : Fragment> open(fragment: F): F {
        val app = RuntimeEnvironment.getApplication() as QuizApplication
        app.sessionStore.save(AuthUser(AuthType.WECHAT, user.id, user.nickname, null, token = user.token))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.pushFragmentHidingNav(fragment, "page")
        waitFor { fragment.view != null }
        return fragment
    }

    /**
     * Runs the main looper until the condition holds; the server answers on its own threads. With [tickSeconds],
     * each round also moves the clock on, so that polling pages keep polling however long the server takes.
     */
    fun waitFor(timeoutMs: Long = 30_000, tickSeconds: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            if (tickSeconds > 0) advance(tickSeconds) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The latest dialog once it shows the given text. */
    fun dialogWith(text: String, tickSeconds: Long = 0): Dialog {
        waitFor(tickSeconds = tickSeconds) { ShadowDialog.getLatestDialog()?.let { it.isShowing && text in texts(it.window!!.decorView) } == true }
        return ShadowDialog.getLatestDialog()
    }

    fun click(dialog: Dialog, label: String) =
        views<TextView>(dialog.window!!.decorView).first { it.text.toString() == label && it.isClickable }.performClick()

    fun texts(view: View): String = views<TextView>(view).joinToString("\n") { it.text.toString() }

    inline fun <reified T : View> views(view: View): List<T> = tree(view).filterIsInstance<T>()

    fun tree(view: View): List<View> = listOf(view) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { tree(view.getChildAt(it)) } else emptyList()
}
