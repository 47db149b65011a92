package top.zenridor.app.data.quiz

import java.net.URI
import java.util.Locale

data class PublicLegalConfig(
    val remoteDocsEnabled: Boolean? = null,
    val termsUrl: String? = null,
    val privacyUrl: String? = null,
    val privacyPermissionsUrl: String? = null,
    val privacyAgreeText: String? = null,
    val privacyDisagreeText: String? = null,
    val privacyDialogText: String? = null
) {
    fun dialog(): PrivacyDialogConfig =
        PrivacyDialogConfig(
            privacyAgreeText,
            privacyDisagreeText,
            privacyDialogText
        )

    // Only when remote docs are enabled: the trimmed value if it is a valid http(s) URL, else the default if valid.
    fun remoteUrl(value: String?, defaultUrl: String): String? {
        // A null flag counts as disabled.
        if (remoteDocsEnabled != true) return null
        return value?.trim()?.takeIf { remoteUrlValid(it) }
            ?: defaultUrl.takeIf { remoteUrlValid(it) }
    }

    /**
     * Malformed input makes URI throw, and runCatching turns that into false.
     */
    private fun remoteUrlValid(value: String): Boolean = runCatching {
        val uri = URI(value)
        // The scheme match ignores case, so "HTTPS" passes, while a missing or blank host, as in
        // "http:foo", fails.
        uri.scheme?.lowercase(Locale.ROOT) in listOf("http", "https") && !uri.host.isNullOrBlank()
    }.getOrDefault(false)
}
