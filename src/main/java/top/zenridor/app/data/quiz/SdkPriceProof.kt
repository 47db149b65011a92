/*
 * Versioned price record; only version (default 1) and captureStatus are non-null.
 */
package top.zenridor.app.data.quiz

data class SdkPriceProof(
    val version: Int = 1,
    val secretId: Int?,
    val encryptedUsd: String?,
    val encryptedCny: String?,
    val biddingFlag: Int?,
    val captureStatus: String
)
