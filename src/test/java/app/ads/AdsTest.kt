/*
 * Robolectric tests of the ad flow, run against a test environment (env) whose server records ad
 * reports, interactions, errors and reward claims. Each test drives a real activity or the ad
 * manager, then polls with env.waitFor until the server side shows the expected effect.
 * Main-looper time is advanced to step through cooldowns and splash timing. The environment sets a
 * 30-second interstitial cooldown and is stopped after every test.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.belvezo.RewardVideoDialog
import com.anythink.nativead.api.ATNativeAdView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import top.zenridor.app.ui.MainActivity
import top.zenridor.app.ui.WelcomeActivity

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * interstitialCooldownSeconds = 30 is the threshold against which the interstitial test's 31-,
     * 10- and 21-second steps are measured.
     */
    private val env = StandInApp { appConfig.addProperty("interstitialCooldownSeconds", 30) }
    private val app = env.app

    @After
    fun stop() = env.stop()

    /**
     * Counts the ad reports the server received for one adType.
     */
    private fun reports(type: String) = env.server.ads.adReports.count { it.get("adType").asString == type }

    /**
     * Reads the stored placement position for one ad type from the "ad_matrix" preferences, keyed
     * "userId:type", with 0 when absent.
     */
    private fun matrixPosition(type: String) =
        app.getSharedPreferences("ad_matrix", Context.MODE_PRIVATE).getInt("${env.user.id}:$type", 0)

    @Test
    fun rewardVideoGrantsItsRewardOnceForOneKey() {
        env.user.rewardAnswerCount = 5
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until a reward video is ready before the dialog starts one.
        env.waitFor("reward video loaded") { app.adManager.isRewardReady() }
        val level = env.user.level
        val coins = env.user.coinBalance

        val dialog = RewardVideoDialog()
        dialog.showNow(activity.supportFragmentManager, "answer_result")
        dialog.startRewardedVideo()
        env.waitFor("reward claimed") { env.user.claimedKeys.size == 1 }
        // Example: a user at level 3 must reach level 4 after the claim, along with 100 more
        // coins.
        env.waitFor("progress refreshed") { activity.mainViewModel.progressLive.value?.level == level + 1 }
        assertEquals(coins + 100, env.user.coinBalance)
        // The show was reported once, with its impression under the same session key.
        val key = env.user.claimedKeys.first()
        assertEquals(1, reports("VIDEO"))
        // Only interactions tagged with the claimed key are checked, and they must be exactly one
        // impression.
        assertEquals(listOf("impression"), env.server.ads.adInteractions.filter { it.get("sessionId").asString == key }.map { it.get("event").asString })

        var message: String? = null
        // A second claim with the same key must be answered as a duplicate and change neither
        // coins nor level.
        activity.mainViewModel.claimReward(key) { message = it }
        env.waitFor("second claim answered") { message != null }
        assertEquals("该奖励已领取", message)
        assertEquals(coins + 100, env.user.coinBalance)
        assertEquals(level + 1, env.user.level)
    }

    @Test
    fun rewardVideoThatIsNotLoadedTellsTheUserWhy() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = RewardVideoDialog()
        dialog.showNow(activity.supportFragmentManager, "answer_result")
        dialog.startRewardedVideo()
        // No video was waited for here; the test expects a notice dialog and no claim.
        env.waitFor("message shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!
        assertEquals("广告还没准备好，请稍后再试", message.text.toString())
        assertTrue(env.user.claimedKeys.isEmpty())
    }

    @Test
    fun interstitialWaitsItsCooldownBetweenShows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val interstitials = app.adManager.getInterstitialAds()
        // Waits for a loaded interstitial, so a skipped show can only come from the cooldown.
        env.waitFor("interstitial loaded") { interstitials.ensureInterstitial()?.isAdReady == true }

        // Inside the cooldown counted from the user's first resume: the loaded ad stays unshown.
        interstitials.showAd(activity)
        // A condition that is true at once serves as a pause before the checks.
        env.waitFor("idle") { true }
        // The ad is still ready, so the show did not use it.
        assertTrue(interstitials.ensureInterstitial()!!.isAdReady)
        assertEquals(0, reports("INTERSTITIAL"))

        // 31 seconds passes the 30-second cooldown, so the next show goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        interstitials.showAd(activity)
        env.waitFor("first interstitial reported") { reports("INTERSTITIAL") == 1 }
        // A fresh ad must be loaded so the next skipped show again points at the cooldown.
        env.waitFor("next interstitial loaded") { interstitials.ensureInterstitial()?.isAdReady == true }
        // Ten seconds after a show is still inside the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        interstitials.showAd(activity)
        env.waitFor("idle") { true }
        assertTrue(interstitials.ensureInterstitial()!!.isAdReady)
        assertEquals(1, reports("INTERSTITIAL"))

        // 10 + 21 = 31 seconds after the first show, past the cooldown, so the second show is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        interstitials.showAd(activity)
        env.waitFor("second interstitial reported") { reports("INTERSTITIAL") == 2 }
    }

    @Test
    fun matrixAdvancesOncePerShownAd() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val interstitials = app.adManager.getInterstitialAds()
        repeat(2) { shown ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            env.waitFor("interstitial loaded") { interstitials.ensureInterstitial()?.isAdReady == true }
            interstitials.showAd(activity)
            env.waitFor("interstitial reported") { reports("INTERSTITIAL") == shown + 1 }
            // Example: after the first show the INTERSTITIAL position is 1, after the second it is
            // 2.
            assertEquals(shown + 1, matrixPosition("INTERSTITIAL"))
        }
        // Each show took the next placement of the user's row; other types stayed where they were.
        val shown = env.server.ads.adReports.filter { it.get("adType").asString == "INTERSTITIAL" }
        // Placements are taken in order, interstitial_0 and then interstitial_1.
        assertEquals(listOf("interstitial_0", "interstitial_1"), shown.map { it.get("adsourceId").asString })
        assertEquals(0, matrixPosition("VIDEO"))
    }

    @Test
    fun nativeCardShowsInItsSlot() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The card is attached to the window's decor view at 600 by 400 before the slot fills it.
        val card = ATNativeAdView(activity)
        (activity.window.decorView as ViewGroup).addView(card, ViewGroup.LayoutParams(600, 400))
        val slot = app.adManager.createNativeAd("native_home_card")!!
        slot.attach(card, 600, 400)
        env.waitFor("native impression reported") { reports("NATIVE") == 1 }
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(1, card.childCount)
        // One native show moved the NATIVE_BIG position to 1.
        assertEquals(1, matrixPosition("NATIVE_BIG"))
        // The loaded cache was described to the backend once.
        env.waitFor("loaded-cache diagnostics") { env.server.errorReports.any { it.get("tag")?.asString == "TakuKeyId" } }
        // A scene without a configured slot returns null.
        assertNull(app.adManager.createNativeAd("unknown_scene"))
    }

    @Test
    fun coldStartShowsTheSplashAdThenTheMainScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        env.waitFor("splash ad reported") { reports("SPLASH") == 1 }
        assertEquals("splash_cold", env.server.ads.adReports.single { it.get("adType").asString == "SPLASH" }.get("adScene").asString)
        // Six seconds on the main looper lets the splash run out, after which WelcomeActivity
        // starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        env.waitFor("main screen started") { shadowOf(welcome).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The single splash show advanced the SPLASH position to 1.
        assertEquals(1, matrixPosition("SPLASH"))
    }

    @Test
    fun rewardVideoWithNoFillReportsItsLoadError() {
        // Set for this test only, naming video_0; the finally block clears it so later tests never
        // see it.
        System.setProperty("taku.noFillPlacements", "video_0")
        try {
            env.user.rewardAnswerCount = 5
            Robolectric.buildActivity(MainActivity::class.java).setup()
            env.waitFor("load error reported") { env.server.ads.adErrors.isNotEmpty() }
            val error = env.server.ads.adErrors.single()
            assertEquals("load", error.get("errorPhase").asString)
            // The error is from the load phase and names the failing placement.
            assertTrue(error.get("message").asString.contains("video_0"))
        } finally {
            System.clearProperty("taku.noFillPlacements")
        }
    }

    @Test
    fun adErrorIsReportedOncePerKey() {
        // Two identical reports with code 4001 and one with 4002; the duplicate must not be
        // reported again.
        repeat(2) { app.reportAdError("VIDEO", "video_reward_level", "show", 8, "4001", "no fill") }
        app.reportAdError("VIDEO", "video_reward_level", "show", 8, "4002", "no fill")
        env.waitFor("errors reported") { env.server.ads.adErrors.size >= 2 }
        // A short extra wait gives a late duplicate time to arrive before the exact list is
        // checked.
        Thread.sleep(200)
        // Sorted so the check does not depend on arrival order.
        assertEquals(listOf("4001", "4002"), env.server.ads.adErrors.map { it.get("errorCode").asString }.sorted())
        assertTrue(env.server.ads.adErrors.all { it.get("adScene").asString == "video_reward_level" })
    }
}
