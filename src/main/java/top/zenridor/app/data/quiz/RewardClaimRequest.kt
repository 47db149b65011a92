package top.zenridor.app.data.quiz

import i3.c_2

/**
 * Idempotency key is the only field, non-null and without a default value.
 */
data class RewardClaimRequest(
    @c_2("idempotencyKey") val idempotencyKey: String
)
