/*
 * Persists the signed-in user's session in a private SharedPreferences file. It also keeps a timed
 * block, stored as an absolute epoch-millisecond deadline, that clearUser leaves in place.
 */
package top.zenridor.app.data

import android.content.Context
import android.content.SharedPreferences
import app.quiz.AuthType
import app.quiz.AuthUser

class SessionStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("auth_session_v1", Context.MODE_PRIVATE)

    fun save(user: AuthUser) {
        // clear() first wipes every key, blocked_until included, so no field of an earlier user
        // survives. apply() writes asynchronously.
        prefs.edit()
            .clear()
            .putBoolean("active", true)
            .putString("type", user.type.name)
            .putString("user_id", user.userId)
            .putString("nickname", user.nickname)
            .putString("avatar", user.avatarUrl)
            .putString("region", user.region)
            .putString("region_full", user.regionFull)
            .putString("token", user.token)
            .putLong("login_at", user.loginAt)
            .apply()
    }

    fun load(): AuthUser? {
        if (!prefs.getBoolean("active", false)) return null
        // Any stored type other than GUEST, including a missing one, is read as WECHAT.
        val type = if (prefs.getString("type", null) == "GUEST") AuthType.GUEST else AuthType.WECHAT
        // A missing user id, nickname or token makes load return null. The avatar and region
        // fields may be absent, and loginAt falls back to 0.
        return AuthUser(
            type = type,
            userId = prefs.getString("user_id", null) ?: return null,
            nickname = prefs.getString("nickname", null) ?: return null,
            avatarUrl = prefs.getString("avatar", null),
            region = prefs.getString("region", null),
            regionFull = prefs.getString("region_full", null),
            token = prefs.getString("token", null) ?: return null,
            loginAt = prefs.getLong("login_at", 0),
        )
    }

    fun clearUser() {
        prefs.edit()
            .remove("active")
            .remove("type")
            .remove("user_id")
            .remove("nickname")
            .remove("avatar")
            .remove("region")
            .remove("region_full")
            .remove("token")
            .remove("login_at")
            .apply()
    }

    fun applyDeletionBlock(days: Int = 3) {
        // The Long factors keep the product from overflowing Int. Three days adds 259,200,000 ms
        // and overwrites any earlier deadline.
        val until = System.currentTimeMillis() + days * 24L * 60L * 60L * 1000L
        prefs.edit().putLong("blocked_until", until).apply()
    }

    fun remainingBlockDays(): Int {
        val remaining = prefs.getLong("blocked_until", 0L) - System.currentTimeMillis()
        // Partial days round up: 1.5 days left gives 2 and one millisecond gives 1. An unset or
        // passed deadline gives 0.
        return Math.ceil(remaining.coerceAtLeast(0L) / (24.0 * 60.0 * 60.0 * 1000.0)).toInt()
    }
}
