/*
 * Builds an ad report request from an ATAdInfo, attaching price-proof fields that are read
 * defensively. When any of the four price-proof reads throws, that field becomes null and the
 * capture status says so, but the report is still returned.
 */
package app.ads

import com.anythink.core.api.ATAdInfo
import top.zenridor.app.data.quiz.AdReportRequest
import top.zenridor.app.data.quiz.SdkPriceProof

object AdReportBuilder {
    private fun getSecretId(info: ATAdInfo): Int = info.secretId

    private fun getEncEcpmInfo(info: ATAdInfo): String? = info.encEcpmInfo

    private fun getRmbEncEcpmInfo(info: ATAdInfo): String? = info.rmbEncEcpmInfo

    private fun isHeaderBidding(info: ATAdInfo): Int = info.isHeaderBiddingAdsource()

    @Suppress("DEPRECATION")
    fun buildReport(info: ATAdInfo, type: String, scene: String): AdReportRequest {
        var hadError = false
        // Each price-proof read goes through safeInvoke, so a throw sets hadError and yields null
        // instead of aborting the whole report.
        val secretId = safeInvoke({ hadError = true }, { getSecretId(info) })
        // Blank encrypted strings become null, so they count as absent when the status is chosen.
        val encEcpm = safeInvoke({ hadError = true }, { getEncEcpmInfo(info) })?.ifBlank { null }
        val rmbEnc = safeInvoke({ hadError = true }, { getRmbEncEcpmInfo(info) })?.ifBlank { null }
        val headerBidding = safeInvoke({ hadError = true }, { isHeaderBidding(info) })
        val sdkPrice = SdkPriceProof(
            secretId = secretId,
            encryptedUsd = encEcpm,
            encryptedCny = rmbEnc,
            biddingFlag = headerBidding,
            captureStatus = when {
                // A read error outranks missing values. For example, if only the secretId read
                // throws and both encrypted prices are present, the status is still "read_error".
                hadError -> "read_error"
                encEcpm == null && rmbEnc == null -> "missing"
                else -> "captured"
            }
        )
        return AdReportRequest(
            adType = type,
            ecpm = info.ecpm.toFloat(),
            adScene = scene,
            networkFirmId = info.networkFirmId,
            adsourceId = info.adsourceId?.takeIf { it.isNotBlank() },
            reqId = info.resolveRequestId(),
            showId = info.resolveShowId(),
            sdkPriceProof = sdkPrice
        )
    }

    /**
     * LinkageError is caught separately because it is an Error, not an Exception. This covers an
     * SDK build where one of these accessors does not exist.
     */
    private inline fun <T> safeInvoke(onError: () -> Unit, block: () -> T): T? =
        try {
            block()
        } catch (_: LinkageError) {
            onError()
            null
        } catch (_: Exception) {
            onError()
            null
        }
}
