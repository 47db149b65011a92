/*
 * Exchange request body: all defaults to false, coins to null.
 */
package top.zenridor.app.data.reward

data class ExchangeRequest(
  val all: Boolean = false,
  val coins: Int? = null,
)
