/*
 * Shows a non-cancelable dialog that asks the server whether a captcha is needed and, if so, runs
 * the captcha widget in a WebView and sends its token back for checking. loadCaptcha fetches the
 * captcha state, builds an inline page from it and loads it. The page reports back through the
 * CaptchaBridge JavaScript interface, which moves to the UI thread and calls submitResult or shows
 * an error. Both network paths share the verifying flag and the retry button, so only one request
 * runs at a time, and each success ends in completeVerification. A native ad below the widget
 * follows the fragment's pause, resume and destroy.
 */
package app.belvezo

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.anythink.nativead.api.ATNativeAdView

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.json.JSONObject

import app.ads.NativeAdSlot

import top.zenridor.app.data.quiz.CaptchaState
import top.zenridor.app.data.quiz.CaptchaVerify
import top.zenridor.app.ui.MainActivity

class CaptchaDialog : DialogFragment() {
    private var webView: WebView? = null
    private var nativeAd: NativeAdSlot? = null
    /**
     * Set only when the server says a captcha is required, and read by submitResult. While it is
     * null, tokens are ignored because there is no challengeId to verify against.
     */
    private var captchaState: CaptchaState? = null
    /**
     * Set before each coroutine starts and cleared in its finally block, so a second tap or a
     * bridge callback during a request is dropped.
     */
    private var verifying = false
    /**
     * These are assigned in onCreateDialog, and loadCaptcha and the bridge write to them, so
     * neither may run before the dialog is created.
     */
    private lateinit var statusText: TextView
    private lateinit var retryButton: Button

    init {
        // Back press cannot close it. Together with setCanceledOnTouchOutside(false) below, the
        // only way out is completeVerification.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity() as MainActivity
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(12))
        }
        statusText = TextView(activity).apply {
            text = "完成安全验证后可继续使用"
            textSize = 15f
        }
        content.addView(statusText)

        // JavaScript is needed for the widget and the bridge. File and content access are off and
        // mixed content is blocked, so the page cannot pull in plain-HTTP resources.
        webView = WebView(activity).apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webViewClient = CaptchaWebViewClient()
            // Registered before any page loads so the inline script can call result and error;
            // onDestroyView removes it again.
            addJavascriptInterface(CaptchaBridge(activity, this@CaptchaDialog), "CaptchaBridge")
        }
        content.addView(
            webView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(300),
            ),
        )

        retryButton = Button(activity).apply {
            text = "重新加载验证"
            setOnClickListener { loadCaptcha() }
        }
        content.addView(retryButton)

        val adView = ATNativeAdView(activity)
        content.addView(
            adView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        nativeAd = activity.quizApplication.adManager.createNativeAd("native_captcha_card")
        // Attaches at once if the view already has a finished layout; otherwise it waits for the
        // first layout pass. The ad height is 60% of the width, so a width of 1000 px gives a
        // height of 600 px.
        if (adView.isLaidOut && !adView.isLayoutRequested) {
            if (adView.width > 0) {
                nativeAd?.attach(
                    adView,
                    adView.width,
                    (adView.width * 0.6f).toInt(),
                )
            }
        } else {
            adView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removing the listener first means the ad is attached at most once, even
                        // though layout changes recur. A zero width on that pass means no attach
                        // at all.
                        v.removeOnLayoutChangeListener(this)
                        if (v.width > 0) {
                            nativeAd?.attach(
                                adView,
                                v.width,
                                (v.width * 0.6f).toInt(),
                            )
                        }
                    }
                },
            )
        }
        loadCaptcha()

        return MaterialAlertDialogBuilder(activity)
            .setTitle("安全验证")
            .setView(
                ScrollView(activity).apply {
                    addView(content)
                },
            )
            .create()
            .also { it.setCanceledOnTouchOutside(false) }
    }

    override fun onDestroyView() {
        // The ad and the WebView are released before super. The bridge is removed before destroy
        // so page script cannot call into a dialog whose views are gone.
        nativeAd?.destroy()
        nativeAd = null
        webView?.removeJavascriptInterface("CaptchaBridge")
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onPause() {
        nativeAd?.pauseAd()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resumeAd()
    }

    private fun loadCaptcha() {
        if (verifying) return
        verifying = true
        retryButton.isEnabled = false
        statusText.text = "正在加载安全验证…"
        lifecycleScope.launch {
            try {
                val activity = requireActivity() as MainActivity
                val state = activity.quizApplication.quizApi.captchaState()
                // When no captcha is needed, the widget is skipped and verification finishes at
                // once; finally still resets the flag and button.
                if (!state.required) {
                    completeVerification(activity)
                    return@launch
                }
                captchaState = state
                // '<' is escaped so the config cannot close the inline script tag
                val configJson = JSONObject()
                    .put("organization", state.organization)
                    .put("appId", state.appId)
                    .put("mode", state.mode)
                    .put("product", "embed")
                    .put("appendTo", "captcha")
                    .put("https", true)
                    .put("width", "100%")
                    .toString()
                    .replace("<", "\\u003c")
                // A failed script load, a thrown init, a failed challenge and a widget error all
                // go to CaptchaBridge.error. Only a passing result sends its rid to
                // CaptchaBridge.result as the token.
                val html = """
                    <!doctype html><html><head><meta name="viewport" content="width=device-width,initial-scale=1">
                    <style>body{margin:0;padding:8px 0}#captcha{width:100%}</style></head><body><div id="captcha"></div>
                    <script src="https://castatic.fengkongcloud.cn/pr/v1.0.4/smcp.min.js" onerror="CaptchaBridge.error()"></script>
                    <script>try{initSMCaptcha($configJson,function(c){
                    c.onSuccess(function(r){if(r.pass){CaptchaBridge.result(r.rid)}else{CaptchaBridge.error()}});
                    c.onError(function(){CaptchaBridge.error()});
                    });}catch(e){CaptchaBridge.error()}</script></body></html>
                """.trimIndent()
                // The inline page is given an https base URL instead of being loaded as bare data;
                // no history URL is kept.
                webView?.loadDataWithBaseURL(
                    "https://captcha.local/",
                    html,
                    "text/html",
                    "UTF-8",
                    null,
                )
                statusText.text = "请完成下方验证"
            } catch (e: CancellationException) {
                // Rethrown so that leaving the lifecycle cancels the coroutine quietly instead of
                // showing a load error.
                throw e
            } catch (e: Exception) {
                // Any other failure, from the state request or while building the page, shows the
                // network message and leaves retry enabled through finally.
                statusText.text = "加载失败，请检查网络后重试"
            } finally {
                verifying = false
                retryButton.isEnabled = true
            }
        }
    }

    private fun submitResult(token: String) {
        val state = captchaState ?: return
        // Blank tokens are ignored, and so are tokens that arrive while a load or another
        // submission is running.
        if (verifying || token.isBlank()) return
        verifying = true
        retryButton.isEnabled = false
        statusText.text = "正在确认验证结果…"
        lifecycleScope.launch {
            try {
                val activity = requireActivity() as MainActivity
                val quizApi = activity.quizApplication.quizApi
                // With no challengeId the coroutine ends here; finally still clears verifying and
                // re-enables retry.
                val challengeId = state.challengeId ?: return@launch
                val response =
                    quizApi.captchaVerify(
                        CaptchaVerify(challengeId, token),
                    )
                // Compared with true, so a null success counts as a failed check.
                if (response.success == true) {
                    completeVerification(activity)
                } else {
                    statusText.text = "验证未通过，请重新验证"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                statusText.text = "验证未通过，请重新加载验证"
            } finally {
                verifying = false
                retryButton.isEnabled = true
            }
        }
    }

    private fun completeVerification(activity: MainActivity) {
        // Clears the application's pending-captcha flag before the dialog closes.
        CaptchaGate.setCaptchaPending(activity.quizApplication, false)
        // The answer may arrive after the state is saved, when a plain dismiss would throw.
        dismissAllowingStateLoss()
        activity.mainViewModel.refreshProgress()
    }

    /**
     * Truncates toward zero, so 16 dp at density 2.75 gives 44 px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private class CaptchaBridge(
        private val activity: MainActivity,
        private val dialog: CaptchaDialog,
    ) {
        @JavascriptInterface
        fun result(rid: String) {
            // JavaScript interface methods run on a WebView background thread, so both callbacks
            // post to the UI thread before they touch views or dialog state.
            activity.runOnUiThread { dialog.submitResult(rid) }
        }

        @JavascriptInterface
        fun error() {
            activity.runOnUiThread {
                // Only the message and the button change; the user reloads the widget with the
                // retry button.
                dialog.statusText.text = "验证未完成，请重试"
                dialog.retryButton.isEnabled = true
            }
        }
    }

    // Keeps the captcha page from navigating anywhere else
    private class CaptchaWebViewClient : WebViewClient() {
        /**
         * This hook covers navigations only, so subresources such as the widget script still load.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            true
    }
}
