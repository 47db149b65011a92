/*
 * Stores privacy-policy agreement, whether the location and phone-state prompts were shown, and a
 * running answer count, all in one private preferences file. No method here resets any of them.
 */
package top.zenridor.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists explicit user consent to the privacy policy and tracks which permission prompts
 * have been shown.
 */
class PrivacyConsent(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)

    fun isAgreed(): Boolean = prefs.getBoolean(KEY_AGREED, false)

    fun agree() {
        // The agreement time is saved in the same edit as the flag.
        prefs.edit().putBoolean(KEY_AGREED, true).putLong(KEY_AGREED_AT, System.currentTimeMillis()).apply()
    }

    val locationAsked: Boolean get() = prefs.getBoolean(KEY_LOCATION_ASKED, false)
    val phoneStateAsked: Boolean get() = prefs.getBoolean(KEY_PHONE_STATE_ASKED, false)

    fun markLocationAsked() {
        prefs.edit().putBoolean(KEY_LOCATION_ASKED, true).apply()
    }

    fun markPhoneStateAsked() {
        prefs.edit().putBoolean(KEY_PHONE_STATE_ASKED, true).apply()
    }

    /** Increments and returns the number of recorded answers. */
    fun recordAnswer(): Int {
        // The count starts from 0, so the first call returns 1. The returned value is the new
        // count even before the asynchronous write finishes.
        val next = prefs.getInt(KEY_ANSWER_COUNT, 0) + 1
        prefs.edit().putInt(KEY_ANSWER_COUNT, next).apply()
        return next
    }

    private companion object {
        const val KEY_AGREED = "explicit_agreed_v2"
        const val KEY_AGREED_AT = "agreed_at"
        const val KEY_LOCATION_ASKED = "location_asked"
        const val KEY_PHONE_STATE_ASKED = "phone_state_asked"
        const val KEY_ANSWER_COUNT = "answer_count"
    }
}
