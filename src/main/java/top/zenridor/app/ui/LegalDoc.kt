/*
 * Shows one of three legal documents in a full-screen web dialog. show picks the document's short
 * name and its optional remote URL from the public legal config. It passes both, with a default
 * path under the API base URL, to the config's remoteUrl. When no config is loaded, or that call
 * gives null, the bundled asset page is used instead.
 */
package top.zenridor.app.ui

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.binding.WebPageBinding
import app.errorreport.UrlConfig
import app.resources.StringIds as StringResources
import top.zenridor.app.QuizApplication

/**
 * Opens a legal document full screen: the remote URL from the public legal config when remote
 * documents are enabled, else the copy bundled in assets/legal.
 */
object LegalDoc {
    enum class LegalDocType { TERMS, PRIVACY, PERMISSIONS }

    fun show(view: View, type: LegalDocType) {
        val context = view.context
        val config = (context.applicationContext as QuizApplication).publicLegalConfigStore.current.value
        val (name, remote) = when (type) {
            LegalDocType.TERMS -> "terms" to config?.termsUrl
            LegalDocType.PRIVACY -> "privacy" to config?.privacyUrl
            LegalDocType.PERMISSIONS -> "permissions" to config?.privacyPermissionsUrl
        }
        val url = config?.remoteUrl(remote, UrlConfig.baseUrl() + "legal/$name")
            ?: "file:///android_asset/legal/$name.html"
        val title = when (type) {
            LegalDocType.TERMS -> context.getString(StringResources.termsTitle)
            LegalDocType.PRIVACY -> context.getString(StringResources.privacyTitle)
            // Unlike the other two titles, this one is a fixed string rather than a string
            // resource.
            LegalDocType.PERMISSIONS -> "敏感权限说明"
        }
        val binding = WebPageBinding.inflate(android.view.LayoutInflater.from(context))
        val dialog = Dialog(context, android.R.style.Theme_Material_Light_NoActionBar)
        dialog.setContentView(binding.root)
        // Stretches the dialog window to full width and height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        binding.webTitleText.text = title
        // The back button only closes the dialog; the WebView goes away with it.
        binding.webBackButton.setOnClickListener { dialog.dismiss() }
        binding.webView.loadUrl(url)
        dialog.show()
    }
}
