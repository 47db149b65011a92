package top.zenridor.app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

/**
 * Opens the warm splash (WelcomeActivity with "warm") when the app comes back to the foreground
 * on MainActivity, after every activity of the app had been stopped.
 */
class WarmSplashTrigger : Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var wentToBackground = false

    override fun onActivityStarted(activity: Activity) {
        started += 1
        if (started != 1) return
        val returning = wentToBackground
        wentToBackground = false
        // A cold start comes through WelcomeActivity itself and gets no second splash.
        if (returning && activity is MainActivity) {
            activity.startActivity(Intent(activity, WelcomeActivity::class.java).putExtra("warm", true))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        started -= 1
        // A configuration change stops and restarts the activity without leaving the app.
        if (started == 0 && !activity.isChangingConfigurations) wentToBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
