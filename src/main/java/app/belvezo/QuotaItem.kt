package app.belvezo

/**
 * One child of a row as QuotaChecker budgets it: its margins always cost their width, a zero-weight
 * child reserves its layout width, and the measured width must fit the share it gets.
 */
data class QuotaItem(
    val measuredWidth: Int,
    val weight: Float,
    val horizontalMargin: Int,
    val layoutWidth: Int,
)
