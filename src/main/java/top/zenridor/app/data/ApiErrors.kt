package top.zenridor.app.data

import app.quiz.BannedException
import com.google.gson.JsonParser
import retrofit2.HttpException

/** Backend ban response: HTTP 403 with JSON `{"code":"ACCOUNT_BANNED","message":...}`. */
const val ACCOUNT_BANNED_CODE = "ACCOUNT_BANNED"

/**
 * Returns a [BannedException] when this 403 response is a structured account-ban descriptor.
 * Generic 403s (missing/invalid code, non-JSON/empty body, different code) return null.
 */
fun HttpException.toAccountBannedOrNull(): BannedException? {
    // Any status other than 403 is never treated as a ban.
    if (code() != 403) return null
    // A missing or unreadable error body counts as a generic 403; string() consumes the body, so
    // it cannot be read again afterwards.
    val raw = runCatching { response()?.errorBody()?.string() }.getOrNull() ?: return null
    val message = runCatching {
        val obj = JsonParser.parseString(raw).asJsonObject
        val code = obj.get("code")?.takeIf { it.isJsonPrimitive }?.asString
        // Returns from the whole function, not just the lambda, because runCatching is inline.
        if (code != ACCOUNT_BANNED_CODE) return null
        // A ban body without a primitive message also yields null.
        obj.get("message")?.takeIf { it.isJsonPrimitive }?.asString
    }.getOrNull() ?: return null
    return BannedException(message)
}
