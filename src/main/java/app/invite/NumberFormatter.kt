/*
 * Formats numbers as text: integers as plain digits, and decimals with at most two fraction
 * digits, dropping trailing zeros.
 */
package app.invite

import java.text.DecimalFormat

object NumberFormatter {
  private val decimalFormat = DecimalFormat("0.##")

  fun toIntString(number: Int): String {
    return number.toString()
  }

  fun formatDecimal(number: Double): String {
    return decimalFormat.format(number)
  }

  /** A missing number reads as 0. */
  fun format(number: Double?): String = formatDecimal(number ?: 0.0)
}
