/*
 * Hosts the bottom navigation and the pages pushed above it. Tab pages are created once under
 * their tag and then only hidden or shown, so their state survives switching. Pushed pages go on
 * the fragment back stack, and a back-stack listener brings the bottom bar back when the stack
 * empties. At launch an invite link from the intent is captured. The session (ads, progress,
 * update check) starts only after privacy consent: at once if already agreed, otherwise through
 * the privacy dialog calling initSession. The shared QuizViewModel's ban message opens the ban
 * page, and a family of helpers shows message dialogs.
 */
package top.zenridor.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.belvezo.ServiceQrDialog
import app.binding.MainNavBinding
import app.update.AppUpdater
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import top.zenridor.app.QuizApplication

/**
 * The app's main screen: bottom tabs (judge, choice, wrong, leaderboard, profile) switched by
 * hide/show, pages pushed over them on a back stack, the login page and the ban page.
 */
class MainActivity : AppCompatActivity() {

    val quizApplication: QuizApplication get() = application as QuizApplication
    val mainViewModel: QuizViewModel by viewModels()

    private lateinit var binding: MainNavBinding

    /**
     * Tag and bottom-bar label of each tab; a tab's index in this list is its menu item id, which
     * is how the selection listener maps an item back to a tag.
     */
    private val tabs = listOf("judge" to "判断题", "choice" to "选择题", "wrong" to "错题本", "leaderboard" to "排行榜", "profile" to "我的")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainNavBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Item id and order are both the list index, so item ids run 0 to 4 in list order.
        tabs.forEachIndexed { index, (_, title) -> binding.bottomNavigation.menu.add(Menu.NONE, index, index, title) }
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            showTab(tabs[item.itemId].first)
            true
        }
        // On recreation the fragment manager restores the tab fragments itself, so only a first
        // start adds the first tab, "judge".
        if (savedInstanceState == null) showTab(tabs.first().first)
        // The tabs come back once every pushed page is closed.
        supportFragmentManager.addOnBackStackChangedListener {
            binding.bottomNavigation.isVisible = supportFragmentManager.backStackEntryCount == 0
        }
        // A null message does nothing, and showBanPage ignores repeats while a ban page is already
        // on screen.
        mainViewModel.bannedMessage.observe(this) { message ->
            if (message != null) showBanPage(message)
        }

        // Captures any link data of the launch intent; onNewIntent does the same for links that
        // arrive while the activity lives.
        quizApplication.pendingInviteStore.capture(intent?.data)
        if (quizApplication.privacyConsent.isAgreed()) {
            startSession()
        } else if (supportFragmentManager.findFragmentByTag("privacy") == null) {
            PrivacyDialogFragment().show(supportFragmentManager, "privacy")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the newest link.
        setIntent(intent)
        quizApplication.pendingInviteStore.capture(intent.data)
    }

    override fun onResume() {
        super.onResume()
        // The interstitial ads follow the activity's resume and pause.
        quizApplication.adManager.getInterstitialAds().onResume()
        AppUpdater.resumePendingInstall(this)
    }

    override fun onPause() {
        // Paused before super.onPause, the reverse of the order in onResume.
        quizApplication.adManager.getInterstitialAds().onPause()
        super.onPause()
    }

    /**
     * Judge, choice and wrong tabs all use QuestionFragment, with the tag passed as its mode.
     */
    private fun tabFragment(tag: String): Fragment = when (tag) {
        "leaderboard" -> LeaderboardFragment()
        "profile" -> ProfileFragment()
        else -> QuestionFragment.newInstance(tag)
    }

    private fun showTab(tag: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Hides every other tab that exists; tabs never opened have no fragment and are skipped.
        tabs.forEach { (other, _) ->
            if (other != tag) manager.findFragmentByTag(other)?.let { transaction.hide(it) }
        }
        val current = manager.findFragmentByTag(tag)
        // The first visit creates the tab under its tag; later visits only show the existing
        // instance.
        if (current == null) {
            transaction.add(binding.fragmentContainer.id, tabFragment(tag), tag)
        } else {
            transaction.show(current)
        }
        // commitNow applies the change at once, so a quick second tap already finds the tab by its
        // tag; tab switches are not on the back stack.
        transaction.commitNow()
    }

    /** Shows a page over the current tab; the tabs hide until the back stack empties. */
    fun pushFragmentHidingNav(fragment: Fragment, tag: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Hides every visible fragment in the main container, whether the current tab or an
        // earlier pushed page, so only the new page shows.
        manager.fragments.filter { it.isVisible && it.id == binding.fragmentContainer.id }.forEach { transaction.hide(it) }
        // Added under its tag and on the back stack under the same name, so Back or popBackStack
        // with that tag undoes both the add and the hides.
        transaction.add(binding.fragmentContainer.id, fragment, tag)
            .addToBackStack(tag)
            .commit()
        // Hidden right away; the back-stack listener shows the bar again only when the entry count
        // returns to zero.
        binding.bottomNavigation.isVisible = false
    }

    /** Agreeing to the privacy dialog: consent, services, then the session. */
    fun initSession() {
        // The application's acceptance step runs before the session starts.
        quizApplication.acceptPrivacyPolicy()
        startSession()
    }

    private fun startSession() {
        quizApplication.adManager.initialize()
        mainViewModel.refreshProgress()
        checkForUpdate()
    }

    private fun checkForUpdate() {
        lifecycleScope.launch {
            // A null result ends quietly without any dialog.
            val update = AppUpdater.fetchLatestVersion(quizApplication.versionApi) ?: return@launch
            // The isFinishing check avoids showing a dialog on an activity that began closing
            // while the request ran.
            if (update.hasUpdate && !isFinishing) AppUpdater.showUpdateDialog(this@MainActivity, update, true)
        }
    }

    /** The full-screen login page, over whatever is shown. */
    fun showLoginPage() {
        // Only one login page at a time: if a page with tag "standalone" is present, this does
        // nothing.
        if (supportFragmentManager.findFragmentByTag("standalone") != null) return
        pushFragmentHidingNav(LoginFragment(), "standalone")
    }

    private fun showBanPage(message: String) {
        // Same guard for the ban page, so repeated ban messages push only one page.
        if (supportFragmentManager.findFragmentByTag("banned") != null) return
        pushFragmentHidingNav(AgreementFragment.newInstance(message), "banned")
    }

    fun showServiceDialog() {
        // showNow adds the dialog synchronously, so a second quick call already finds the tag and
        // shows nothing.
        if (supportFragmentManager.findFragmentByTag("service_dialog") == null) {
            ServiceQrDialog().showNow(supportFragmentManager, "service_dialog")
        }
    }

    /**
     * Single-button form of showNotice; the button text defaults to "知道了", and onPrimary runs on
     * tap.
     */
    fun showMessageDialog(title: String, message: String, primaryText: String = "知道了", onPrimary: (() -> Unit)? = null) {
        showNotice(title, message, null, null, primaryText, onPrimary)
    }

    /**
     * showDialog and showAlert are both the plain message dialog with the default button.
     */
    fun showDialog(title: String, message: String) = showMessageDialog(title, message)

    fun showAlert(title: String, message: String) = showMessageDialog(title, message)

    /** A message dialog with an optional second button that runs [action]. */
    fun showNotice(
        title: String,
        message: String,
        actionText: String? = null,
        action: (() -> Unit)? = null,
        primaryText: String = "知道了",
        onPrimary: (() -> Unit)? = null,
    ): AlertDialog? {
        // Returns null without showing anything when the activity is finishing or destroyed;
        // showMessage stops there too.
        if (isFinishing || isDestroyed) return null
        val builder = MaterialAlertDialogBuilder(this)
            .setMessage(message)
            .setPositiveButton(primaryText) { _, _ -> onPrimary?.invoke() }
        // An empty title leaves the dialog without a title bar.
        if (title.isNotEmpty()) builder.setTitle(title)
        // The second button appears only when actionText is given; with a null action it just
        // closes the dialog.
        if (actionText != null) builder.setNegativeButton(actionText) { _, _ -> action?.invoke() }
        return builder.show()
    }

    /** A message that closes itself after [durationMs]. */
    fun showMessage(title: String, message: String, durationMs: Long = 2500L) {
        // Uses the default single button.
        val dialog = showNotice(title, message) ?: return
        // Example: with the default 2500 ms the dialog closes itself 2.5 s later, unless the user
        // already closed it; posting on the root view runs the check on the main thread.
        binding.root.postDelayed({ if (dialog.isShowing) dialog.dismiss() }, durationMs)
    }
}
