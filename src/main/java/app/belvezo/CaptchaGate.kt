/*
 * verifyCaptcha decides twice: at once from a per-user flag in the "captcha_gate" preferences,
 * then from the server's reply in a lifecycle-scoped coroutine, which overwrites that flag. The
 * flag's key follows the current session on each read and write.
 */
package app.belvezo

import android.content.Context
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import top.zenridor.app.QuizApplication
import top.zenridor.app.ui.MainActivity

/** Shows the captcha dialog when the cached flag or the server's captcha state requires it. */
object CaptchaGate {
    fun verifyCaptcha(host: MainActivity) {
        val app = host.quizApplication
        // No session means there is no user to key the flag to, so nothing is checked.
        if (app.sessionStore.load() == null) return
        if (isCaptchaPending(app) && !host.mainViewModel.isBlocked()) showCaptchaDialog(host)
        val user = app.sessionStore.load()?.userId
        host.lifecycleScope.launch {
            try {
                val state = app.quizApi.captchaState()
                // A reply that arrives after the signed-in user changed is dropped, so it never
                // writes another user's flag.
                if (user != app.sessionStore.load()?.userId) return@launch
                setCaptchaPending(app, state.required)
                if (state.required && !host.mainViewModel.isBlocked()) showCaptchaDialog(host)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The state request failed; the cached flag stays as it is.
            }
        }
    }

    fun pendingKey(app: QuizApplication) = "pending_" + app.sessionStore.load()?.userId

    fun isCaptchaPending(app: QuizApplication) =
        app.getSharedPreferences("captcha_gate", Context.MODE_PRIVATE).getBoolean(pendingKey(app), false)

    fun setCaptchaPending(app: QuizApplication, pending: Boolean) {
        app.getSharedPreferences("captcha_gate", Context.MODE_PRIVATE).edit().putBoolean(pendingKey(app), pending).commit()
    }

    fun showCaptchaDialog(host: MainActivity) {
        val fragmentManager = host.supportFragmentManager
        // Both the cached check and the server reply may call this. The tag lookup stops a second
        // dialog, and the state checks avoid showing it after onSaveInstanceState.
        if (!host.isFinishing && !fragmentManager.isStateSaved && fragmentManager.findFragmentByTag("captcha") == null) {
            CaptchaDialog().show(fragmentManager, "captcha")
        }
    }
}
