/*
 * Saves one pending invite id from a deep link or pasted text. A later capture overwrites it, and
 * masterId() returns it until clear() removes it.
 */
package top.zenridor.app.data

import android.content.Context
import android.net.Uri

class PendingInviteStore(context: Context) {
    private val prefs = context.getSharedPreferences("pending_invite", Context.MODE_PRIVATE)

    fun capture(uri: Uri?): Boolean {
        // Only links with this scheme and the invite host pass. After trimming, the id must be 1
        // to 64 letters, digits, underscores or hyphens.
        if (uri?.scheme != "xiaoyoudati" || uri.host != "invite") return false
        val masterId = uri.getQueryParameter("masterId")?.trim().orEmpty()
        if (!masterId.matches(Regex("[A-Za-z0-9_-]{1,64}"))) return false
        prefs.edit().putString("masterId", masterId).apply()
        return true
    }

    /**
     * Best-effort capture from pasted text: either an invite link or a bare invite code,
     * optionally prefixed with "邀请码：" or "邀请码:".
     */
    fun captureText(text: String?): Boolean {
        val raw = text?.trim().orEmpty()
        // Link-shaped text is parsed as a URI so that it goes through the same checks.
        if (raw.startsWith("xiaoyoudati://invite")) return capture(Uri.parse(raw))
        val masterId = raw.removePrefix("邀请码：").removePrefix("邀请码:").trim()
        if (!masterId.matches(Regex("[A-Za-z0-9_-]{1,64}"))) return false
        prefs.edit().putString("masterId", masterId).apply()
        return true
    }

    fun masterId(): String? = prefs.getString("masterId", null)

    fun clear() {
        prefs.edit().remove("masterId").apply()
    }
}
