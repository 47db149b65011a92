/*
 * Runs WelcomeActivity and MainActivity under Robolectric against Backend.server. The tests cover
 * splash routing, the privacy dialog's agree, ask-again and decline paths, and WeChat login from
 * the login page. They also cover answering and level-ups that open chapter 2, the leaderboard,
 * the profile rows and the ban page. Each instance takes its application from Backend.app(), which
 * clears the cached view-model factory and points quiz.baseUrl back at that server. Network
 * replies come back through the main looper, so most checks poll with waitFor, and dialogs and
 * pages are found by their fragment tags.
 */
package top.zenridor.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.zenridor.app.QuizApplication
import top.zenridor.app.R

/** The app's screens through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Reading Backend.server starts the server on first use and sets quiz.baseUrl to it.
     */
    private val server = Backend.server
    /**
     * app() clears AndroidViewModelFactory's cached instance so that view models bind to this
     * test's application.
     */
    private val app = Backend.app()

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views exist before a test touches them.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun privacyDialog(main: MainActivity): DialogFragment {
        val dialog = main.supportFragmentManager.findFragmentByTag("privacy") as DialogFragment
        // The fragment can be found before its dialog is showing, so this waits until it is
        // showing before any button is tapped.
        waitFor("privacy dialog") { dialog.dialog?.isShowing == true }
        return dialog
    }

    @Test
    fun coldStartGoesFromSplashToTabsAndAsksForPrivacy() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Advancing the looper clock by 1.6 s is enough for the splash to start MainActivity and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(welcome.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The bottom navigation has five tabs, and the judge tab is the one shown at start.
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.menu.size())
        assertTrue(main.supportFragmentManager.findFragmentByTag("judge")!!.isVisible)
        // No consent has been given yet, so the privacy dialog must appear.
        privacyDialog(main)
    }

    @Test
    fun returningToForegroundShowsWarmSplashThatFinishes() {
        // Consent is given first so that no privacy dialog appears on the return to the
        // foreground.
        app.acceptPrivacyPolicy()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Sending the activity to the background and back again is what makes it start the warm
        // splash.
        controller.pause().stop()
        controller.restart().resume()
        val warm = shadowOf(app).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, warm.component!!.className)
        // The warm extra marks the start as a return to the app rather than a cold start.
        assertTrue(warm.getBooleanExtra("warm", false))
        // No splash ad is ready, so the warm splash leaves at once without a second MainActivity.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, warm).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(welcome.isFinishing)
        assertNull(shadowOf(welcome).nextStartedActivity)
    }

    @Test
    fun agreeingToPrivacyStartsServicesAndCachesConfig() {
        // The server's app config gets a moreGamesUrl, so that the cached and live config can both
        // be checked for it.
        server.appConfig.addProperty("moreGamesUrl", "https://games.example/")
        val main = launch()
        privacyDialog(main).dialog!!.findViewById<View>(R.id.confirmButton)!!.performClick()
        // Agreeing starts the config fetch, and appConfig becomes non-null once that fetch lands.
        waitFor("config") { app.appConfig != null }
        assertTrue(app.privacyConsent.isAgreed())
        // The fetched value must reach both loadCachedConfig and configLiveData.
        assertEquals("https://games.example/", app.loadCachedConfig()!!.moreGamesUrl)
        assertEquals("https://games.example/", app.configLiveData.value!!.moreGamesUrl)
    }

    @Test
    fun tappingBesideTheButtonsAsksAgainAndItsAgreeStartsTheSession() {
        val main = launch()
        // A tap on the dialog's text rather than on a button opens a second dialog that asks
        // again.
        privacyDialog(main).dialog!!.findViewById<View>(R.id.contentText)!!.performClick()
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // That dialog's positive button reads 同意授权 (agree to authorize), and tapping it consents
        // just as the confirm button does.
        ask.findViewById<TextView>(R.id.positiveButton)!!.also { assertEquals("同意授权", it.text.toString()) }.performClick()
        waitFor("config") { app.appConfig != null }
        assertTrue(app.privacyConsent.isAgreed())
    }

    @Test
    fun decliningPrivacyStartsNothing() {
        val main = launch()
        privacyDialog(main).dialog!!.findViewById<View>(R.id.cancelButton)!!.performClick()
        // A full second of looper time lets any work the decline might have started run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(app.privacyConsent.isAgreed())
        assertNull(app.appConfig)
        assertNull(app.loadCachedConfig())
        // Declining also removes the privacy fragment.
        assertNull(main.supportFragmentManager.findFragmentByTag("privacy"))
    }

    private fun signInOnLoginPage(main: MainActivity) {
        // The login page is the fragment tagged standalone, and it counts as shown once it is
        // resumed.
        main.showLoginPage()
        waitFor("login page") { main.supportFragmentManager.findFragmentByTag("standalone")?.isResumed == true }
        main.findViewById<View>(R.id.loginButton)!!.performClick()
        // The login button hands off to WeChat, whose reply arrives as a started activity;
        // building that activity by its class name delivers the code to the app.
        waitFor("WeChat answer") { shadowOf(app).peekNextStartedActivity() != null }
        val wx = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(Class.forName(wx.component!!.className).asSubclass(android.app.Activity::class.java), wx).setup()
        // The login page is removed once the session is saved.
        waitFor("session") { main.supportFragmentManager.findFragmentByTag("standalone") == null }
    }

    @Test
    fun loginPageSignsInThroughWeChat() {
        app.acceptPrivacyPolicy()
        val main = launch()
        signInOnLoginPage(main)
        val user = app.sessionStore.load()!!
        // The token saved locally maps to the same user id on the server.
        assertEquals(user.userId, server.byToken[user.token]!!.id)
        // The bottom navigation shows again once the login page has gone.
        assertTrue(main.findViewById<View>(R.id.bottomNavigation)!!.isShown)
    }

    @Test
    fun answeringUpdatesProgressAndOpensResult() {
        Backend.signIn(app)
        val main = launch()
        val options = main.findViewById<ViewGroup>(R.id.adBottomLayout)!!
        // Waits for both the options and a signed-in progress, since without a session a tap on an
        // option opens the login page instead.
        waitFor("question") { options.childCount > 0 && main.mainViewModel.progressLive.value?.hasUser == true }
        options.getChildAt(0).performClick()
        waitFor("result dialog") { main.supportFragmentManager.findFragmentByTag("answer_result") != null }
        val progress = main.mainViewModel.progressLive.value!!
        // Exactly one attempt is recorded, whether it was right or wrong.
        assertEquals(1, progress.correct + progress.incorrect)
    }

    @Test
    fun playingThroughLevelsUpByVideoAndOpensTheNextChapter() {
        Backend.signIn(app)
        val main = launch()
        val options = main.findViewById<ViewGroup>(R.id.adBottomLayout)!!
        // The second cell of the grid is the entry for chapter 2.
        val chapter2 = main.findViewById<ViewGroup>(R.id.adGridLayout)!!.getChildAt(1)
        val manager = main.supportFragmentManager
        waitFor("progress") { main.mainViewModel.progressLive.value?.hasUser == true }
        // At the start chapter 2 is locked, so the tap shows the chapter_locked dialog, which the
        // next line dismisses.
        chapter2.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (manager.findFragmentByTag("chapter_locked") as DialogFragment).dismiss()

        // Answers as a player would: a question answered wrong comes back and gets the next option.
        val tries = mutableMapOf<String, Int>()
        // Answers judge questions until a result dialog offers the level-up video, for at most 30
        // rounds.
        fun answerUntilVideoOffered(): View {
            repeat(30) {
                waitFor("question") { options.childCount > 0 && manager.findFragmentByTag("answer_result") == null }
                val id = main.mainViewModel.getQuestion("judge")!!.id
                // The nth try at a question taps option n mod the option count; with 2 options,
                // the first try taps option 1 and a retry taps option 0.
                options.getChildAt(tries.merge(id, 1, Int::plus)!! % options.childCount).performClick()
                waitFor("result") { (manager.findFragmentByTag("answer_result") as DialogFragment?)?.dialog?.isShowing == true }
                val result = manager.findFragmentByTag("answer_result") as DialogFragment
                val video = result.dialog!!.findViewById<View>(R.id.adCoverImage)!!
                // A shown cover image means the video is on offer, and the caller taps it.
                if (video.isShown) return video
                // The close button shows after its 3 s countdown.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                result.dialog!!.findViewById<View>(R.id.closeButton)!!.performClick()
            }
            throw AssertionError("no level-up video offered")
        }
        // Two level-ups in turn, each waiting until progress reports level 1 and then level 2.
        for (level in 1..2) {
            val video = answerUntilVideoOffered()
            // The tap waits until the reward ad reports that it is ready.
            waitFor("reward video loaded") { app.adManager.isRewardReady() }
            video.performClick()
            waitFor("level $level") { main.mainViewModel.progressLive.value?.level == level }
        }
        // At level 2 the tap opens chapter 2 with no lock dialog, and chapter 2 becomes the judge
        // tab's chapter.
        chapter2.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(manager.findFragmentByTag("chapter_locked"))
        assertEquals(top.zenridor.app.domain.Chapter.entries[1], main.mainViewModel.getChapter("judge"))
    }

    @Test
    fun leaderboardOpenedAsGuestRefreshesAfterLoginWithTheUsersRegion() {
        app.acceptPrivacyPolicy()
        val main = launch()
        // Item id 3 is the leaderboard tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = 3
        val status = main.findViewById<TextView>(R.id.rankStatus)!!
        // As a guest, the ranking load fails with 排行榜加载失败，请稍后重试 (leaderboard failed to load,
        // please try again later).
        waitFor("guest error") { status.text == "排行榜加载失败，请稍后重试" }
        signInOnLoginPage(main)
        // Looks up the server-side user by the saved token to get its nickname and region.
        val user = server.byToken[app.sessionStore.load()!!.token]!!
        val list = main.findViewById<LinearLayout>(R.id.rankList)!!
        // The second child of each row holds the nickname.
        fun names() = (0 until list.childCount).map { ((list.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
        // After login the list must refresh by itself from the guest failure to the user's
        // rankings.
        waitFor("rankings") { user.nickname in names() }
        val regions = main.findViewById<ViewGroup>(R.id.rankRegions)!!
        // single requires exactly one region chip whose text matches the user's region.
        val own = (0 until regions.childCount).map { regions.getChildAt(it) as TextView }.single { it.text == user.region }
        own.performClick()
        waitFor("region rankings") { status.text.startsWith(user.region) }
        assertTrue(user.nickname in names())
        // The regional list has one row for each server user in that region.
        assertEquals(server.users.values.count { it.region == user.region }, list.childCount)
    }

    @Test
    fun profileRowsOpenTheirPages() {
        // The server user gets a masterId before launch, and the reward rows are expected to show.
        Backend.signIn(app).masterId = "100001"
        val main = launch()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = 4
        shadowOf(Looper.getMainLooper()).idle()
        // Finds a row by its optionTitle text, reading the profile's view again on each call.
        fun row(title: String): View {
            val profile = main.supportFragmentManager.findFragmentByTag("profile")!!.requireView()
            val rows = profile.findViewById<ViewGroup>(R.id.detailLayout)!!
            return (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.optionTitle)?.text == title }
        }
        // 用户协议 (user agreement) opens a plain dialog, which is found through ShadowDialog rather
        // than by a fragment tag.
        row("用户协议").performClick()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        // 人工客服 (human customer service) opens the fragment tagged service_dialog.
        row("人工客服").performClick()
        waitFor("service dialog") { main.supportFragmentManager.findFragmentByTag("service_dialog") != null }
        (main.supportFragmentManager.findFragmentByTag("service_dialog") as DialogFragment).dismiss()
        // The 金币奖励 (coin rewards) row becomes visible only later, so the test waits for VISIBLE
        // before tapping it.
        waitFor("reward rows") { row("金币奖励").visibility == View.VISIBLE }
        row("金币奖励").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("coin_rewards")!!.isAdded)
        // The coin rewards page hides the bottom navigation, and popping the back stack shows it
        // again.
        assertFalse(main.findViewById<View>(R.id.bottomNavigation)!!.isShown)
        main.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.findViewById<View>(R.id.bottomNavigation)!!.isShown)
    }

    @Test
    fun bannedAccountShowsBanPage() {
        val user = Backend.signIn(app)
        // The ban is set before launch, so the first load after launch meets it.
        server.ban(user.id, "账号因违规已被限制使用，详见《用户协议》")
        val main = launch()
        waitFor("ban page") { main.supportFragmentManager.findFragmentByTag("banned")?.isResumed == true }
        val page = main.supportFragmentManager.findFragmentByTag("banned")!!.requireView()
        // The ban page shows the server's ban message exactly as sent.
        assertEquals("账号因违规已被限制使用，详见《用户协议》", page.findViewById<TextView>(R.id.labelText)!!.text.toString())
    }
}
