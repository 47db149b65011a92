/*
 * Decides whether and when to show a splash ad before moving on. A cold start shows the brand and
 * skips the ad when privacy consent is missing. Otherwise it waits up to 1.5 s for app config,
 * then requests a splash ad with an 8 s cap. A warm start, marked by the "warm" extra, shows an ad
 * only if one is already loaded, and it never starts MainActivity. Every exit goes through
 * finishSplash, which runs once because of navigated, and then through goToMain, which waits for
 * the activity to be resumed.
 */
package top.zenridor.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.ads.SplashAdManager
import app.binding.ImageFrameBinding
import top.zenridor.app.QuizApplication

class WelcomeActivity : AppCompatActivity() {

    private lateinit var binding: ImageFrameBinding

    /**
     * Set only when finishSplash's delayed post runs. onResume uses it to complete a navigation
     * that was put off while the activity was paused.
     */
    private var splashDone = false
    /**
     * Makes finishSplash run only once, and stops late ad callbacks from showing the ad after
     * leaving has begun.
     */
    private var navigated = false
    private var resumed = false
    private var splashRequested = false
    /**
     * Set when an ad is shown; it decides whether finishSplash adds its 1.5 s delay.
     */
    private var splashShown = false
    private var timeoutRunnable: Runnable? = null

    private val quizApp get() = application as QuizApplication

    private val adListener = object : SplashAdManager.SplashHost {
        override fun onAdReady() {
            if (!isFinishing && !navigated) showSplashAd()
        }

        override fun onAdFailed() = finishSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ImageFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (isWarmStart()) resumeWarmStart() else startWithConfig()
    }

    override fun onResume() {
        super.onResume()
        // Checked before resumed is set. If goToMain put off navigation while paused, it already
        // set resumed, so this call navigates.
        if (splashDone) goToMain()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    private fun isWarmStart(): Boolean = intent?.getBooleanExtra("warm", false) == true

    private fun startWithConfig() {
        binding.brand.visibility = View.VISIBLE

        if (!quizApp.privacyConsent.isAgreed()) {
            finishSplash()
            return
        }

        if (quizApp.appConfig != null) {
            requestSplash()
            return
        }

        // If config arrives first, requestSplash replaces this 1.5 s timer with the 8 s one,
        // because scheduleTimeout cancels the old runnable.
        scheduleTimeout(1500L)
        quizApp.configLiveData.observe(this) {
            // splashRequested stops repeated LiveData emissions from requesting the splash twice.
            if (!splashRequested && !navigated) requestSplash()
        }
    }

    private fun requestSplash() {
        splashRequested = true
        val splash = quizApp.adManager.getSplashAds()
        if (!splash.isSplashEnabled()) {
            finishSplash()
            return
        }
        // Caps ad loading at 8 s. showSplashAd cancels this timer.
        scheduleTimeout(8000L)
        splash.attach(adListener, "splash_cold")
        // When the ad is not ready yet, showing it is left to adListener.onAdReady once loading
        // completes.
        if (splash.isAdReady) showSplashAd() else splash.loadAd()
    }

    private fun resumeWarmStart() {
        val splash = quizApp.adManager.getSplashAds()
        // A warm start never loads an ad or sets a timeout; it shows only an ad that is already
        // loaded.
        if (!splash.isSplashEnabled() || !splash.isAdReady) {
            finishSplash()
            return
        }
        splash.attach(adListener, "splash_warm")
        binding.root.post { if (!isFinishing) showSplashAd() }
    }

    private fun scheduleTimeout(delayMs: Long) {
        cancelTimeout()
        timeoutRunnable = Runnable { finishSplash() }
        window.decorView.postDelayed(timeoutRunnable!!, delayMs)
    }

    private fun showSplashAd() {
        // Once the ad is shown, no timer ends this screen.
        cancelTimeout()
        splashShown = true
        window.decorView.post {
            if (!isFinishing && !navigated) {
                quizApp.adManager.getSplashAds().show(this, binding.splashContainer)
            }
        }
    }

    private fun cancelTimeout() {
        timeoutRunnable?.let { window.decorView.removeCallbacks(it) }
        timeoutRunnable = null
    }

    private fun finishSplash() {
        if (navigated) return
        navigated = true
        cancelTimeout()
        quizApp.adManager.getSplashAds().clearHost()
        // A cold start with no ad shown keeps the screen up for 1.5 s. A shown ad or a warm start
        // leaves at once.
        val delayMs = if (!splashShown && !isWarmStart()) 1500L else 0L
        window.decorView.postDelayed({ splashDone = true; goToMain() }, delayMs)
    }

    private fun goToMain() {
        if (isFinishing) return
        // A call made while paused only sets resumed and returns. The next onResume sees
        // splashDone, calls this again, and navigates.
        if (!resumed) {
            resumed = true
            return
        }
        // A warm start only finishes this activity and does not start MainActivity.
        if (!isWarmStart()) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    companion object
}
