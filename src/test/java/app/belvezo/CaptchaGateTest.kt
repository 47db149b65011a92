package app.belvezo

import android.webkit.WebView
import app.ads.StandInApp
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.zenridor.app.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class CaptchaGateTest {
    private val env = StandInApp()

    @After
    fun stop() = env.stop()

    @Test
    fun requiredCaptchaBlocksUntilThePageResultIsVerified() {
        env.server.setCaptchaRequired(env.user.id, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CaptchaGate.verifyCaptcha(activity)
        env.waitFor("captcha dialog shown") { activity.supportFragmentManager.findFragmentByTag("captcha") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("captcha") as CaptchaDialog
        assertTrue(CaptchaGate.isCaptchaPending(env.app))
        assertFalse(dialog.isCancelable)

        // The page's success callback, as the captcha script calls it.
        val page = dialog.dialog!!.window!!.decorView.findWebView()
        env.waitFor("challenge loaded") { shadowOf(page).lastLoadDataWithBaseURL != null }
        val bridge = shadowOf(page).getJavascriptInterface("CaptchaBridge")
        // The shadow hands the bridge back as a plain object, so its result method is found and
        // invoked by reflection, with isAccessible set in case it is not public.
        bridge.javaClass.getDeclaredMethod("result", String::class.java).apply { isAccessible = true }.invoke(bridge, "rid-1")
        env.waitFor("gate closed") { !CaptchaGate.isCaptchaPending(env.app) }
        env.waitFor("dialog dismissed") { activity.supportFragmentManager.findFragmentByTag("captcha") == null }
        assertFalse(env.user.captchaRequired)
        assertNull(env.user.captchaChallengeId)
    }

    /**
     * Depth-first search for the first WebView: a leaf that is not a WebView fails the ViewGroup
     * cast, runCatching turns that into null so the next child is tried, and firstNotNullOf throws
     * if no child holds one.
     */
    private fun android.view.View.findWebView(): WebView =
        this as? WebView ?: (this as android.view.ViewGroup).let { group ->
            (0 until group.childCount).firstNotNullOf { runCatching { group.getChildAt(it).findWebView() }.getOrNull() }
        }
}
