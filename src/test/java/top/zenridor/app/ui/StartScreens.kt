/*
 * Walks the app from its manifest launcher through privacy consent, the judge tab, a WeChat login
 * from the login page, an answer result and the remaining tabs, all against Backend.server. At
 * each step saveScreen writes a PNG of the current window. It has no asserts of its own, so only a
 * waitFor timeout or a failed lookup stops it. Native graphics mode and fixed screen qualifiers
 * make the views draw real pixels at a single screen size.
 */
package top.zenridor.app.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.zenridor.app.R

/**
 * The start command (README), not a test: the backend stand-in on loopback, the setting pointed
 * at it, the manifest's launcher, then MainActivity as the app reaches it, with a PNG of each
 * screen under target/screens/. Run alone: mvn -B -o test -Dtest=StartScreens
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartScreens {

    @Test
    fun start() {
        val server = Backend.server
        val app = Backend.app()
        // The launcher the manifest names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the launch intent, so whichever activity the manifest marks as
        // launcher is the one built.
        val welcome = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), launch).setup().get()
        saveScreen(welcome.window.decorView, "01-welcome")
        // 1.6 s of looper time lets the splash start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val toMain = shadowOf(welcome).nextStartedActivity

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        val privacy = main.supportFragmentManager.findFragmentByTag("privacy") as DialogFragment
        waitFor("privacy dialog") { privacy.dialog?.isShowing == true }
        saveScreen(privacy.dialog!!.window!!.decorView, "02-privacy")
        // Agreeing starts the config fetch that the next line waits for.
        privacy.dialog!!.findViewById<View>(R.id.confirmButton)!!.performClick()
        waitFor("config") { app.appConfig != null }
        saveScreen(main.window.decorView, "03-judge")

        // Answering without a session opens the login page.
        val options = main.findViewById<ViewGroup>(R.id.adBottomLayout)!!
        waitFor("question") { options.childCount > 0 }
        options.getChildAt(0).performClick()
        waitFor("login page") { main.supportFragmentManager.findFragmentByTag("standalone")?.isResumed == true }
        saveScreen(main.window.decorView, "04-login")
        main.findViewById<View>(R.id.loginButton)!!.performClick()
        // The WeChat stand-in answers through the app's WXEntryActivity, which the system would start.
        waitFor("WeChat answer") { shadowOf(app).peekNextStartedActivity() != null }
        val wx = shadowOf(app).nextStartedActivity
        // Setting up the reply activity delivers the code, which saves a session and closes the
        // login page.
        Robolectric.buildActivity(Class.forName(wx.component!!.className).asSubclass(android.app.Activity::class.java), wx).setup()
        waitFor("session") { app.sessionStore.load() != null && main.supportFragmentManager.findFragmentByTag("standalone") == null }
        // The options reload for the signed-in user, so this waits again before the second tap.
        waitFor("question for the user") { options.childCount > 0 }
        saveScreen(main.window.decorView, "05-judge-signed-in")

        options.getChildAt(0).performClick()
        waitFor("result dialog") { (main.supportFragmentManager.findFragmentByTag("answer_result") as? DialogFragment)?.dialog?.isShowing == true }
        val result = main.supportFragmentManager.findFragmentByTag("answer_result") as DialogFragment
        saveScreen(result.dialog!!.window!!.decorView, "06-answer-result")
        // The result dialog is dismissed so that the later tab screenshots are taken without it.
        result.dismiss()

        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        // Item ids 1 to 4 select the choice, wrong, leaderboard and profile tabs in turn.
        listOf(1 to "07-choice", 2 to "08-wrong", 3 to "09-leaderboard", 4 to "10-profile").forEach { (tab, name) ->
            nav.selectedItemId = tab
            // Half a second of looper time lets each tab draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The leaderboard rows come from the network, so the test waits for at least one
            // before the screenshot.
            if (tab == 3) waitFor("rankings") { main.findViewById<ViewGroup>(R.id.rankList)!!.childCount > 0 }
            saveScreen(main.window.decorView, name)
        }
        // Prints where the PNGs were written and the server's base URL.
        println("screens written to target/screens (server ${server.baseUrl()})")
    }
}
