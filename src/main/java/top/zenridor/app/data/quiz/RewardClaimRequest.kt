/*
 * Request body sending one non-null key, which Gson serializes under the name idempotencyKey.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

data class RewardClaimRequest(
    @SerializedName("idempotencyKey") val idempotencyKey: String
)
