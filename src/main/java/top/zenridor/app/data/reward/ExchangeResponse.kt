/*
 * Exchange result; every field is nullable and defaults to null.
 */
package top.zenridor.app.data.reward

data class ExchangeResponse(
  val success: Boolean? = null,
  val coins: Int? = null,
  val amount: Double? = null,
  val coinBalance: Int? = null,
)
