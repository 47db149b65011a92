/*
 * Returns a non-blank ad id, where the request id falls back to the show id.
 */
package app.ads

import com.anythink.core.api.ATAdInfo

internal fun ATAdInfo.resolveRequestId(): String? {
    return requestId?.takeIf(String::isNotBlank) ?: showId?.takeIf(String::isNotBlank)
}

internal fun ATAdInfo.resolveShowId(): String? {
    return showId?.takeIf(String::isNotBlank)
}
