/*
 * Trims and parses an update download address with OkHttp, throwing IllegalArgumentException if
 * unparsable, and returns its normalized string.
 */
package app.update

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

// 443 端口上的 http 下载地址改用 https
fun normalizeDownloadUrl(raw: String): String {
    val url = raw.trim().toHttpUrlOrNull()
        ?: throw IllegalArgumentException("Invalid update download URL")
    if (url.scheme == "http" && url.host == "www.quizapp.example" && url.port == 443) {
        return url.newBuilder().scheme("https").build().toString()
    }
    return url.toString()
}
