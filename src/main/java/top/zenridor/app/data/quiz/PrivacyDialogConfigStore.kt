/*
 * Keeps the privacy-dialog texts across launches: save copies the three privacy fields of an
 * AppConfigResponse into a PrivacyDialogConfig and stores it as one JSON string, and cached parses
 * that string back. Both use the same private preferences file and key, so cached gives null until
 * save has run.
 */
package top.zenridor.app.data.quiz

import android.content.Context

import com.google.gson.Gson

/**
 * Local cache for the privacy-dialog strings, stored as JSON in
 * SharedPreferences.
 */
object PrivacyDialogConfigStore {
    private const val PREFS = "privacy_dialog_config"
    private const val KEY_JSON = "config_json"

    private val gson = Gson()

    fun save(context: Context, config: top.zenridor.app.data.quiz.AppConfigResponse) {
        val snapshot = PrivacyDialogConfig(
            agreeText = config.privacyAgreeText,
            disagreeText = config.privacyDisagreeText,
            dialogText = config.privacyDialogText,
        )
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_JSON, gson.toJson(snapshot))
            .apply()
    }

    fun cached(context: Context): PrivacyDialogConfig? {
        // Stored JSON that fails to parse yields null here instead of throwing.
        return runCatching {
            val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_JSON, null) ?: return null
            gson.fromJson(raw, PrivacyDialogConfig::class.java)
        }.getOrNull()
    }
}
