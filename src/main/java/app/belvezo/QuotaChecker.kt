package app.belvezo

/** Checks whether the items' base costs and weighted shares fit in the given budget. */
object QuotaChecker {
    fun fitsBudget(
        budget: Int,
        items: List<QuotaItem>,
    ): Boolean {
        var base = 0
        // Zero-weight items reserve their layout width on top of their margins.
        for (item in items) base += item.horizontalMargin + if (item.weight == 0f) item.layoutWidth else 0
        val total = items.sumOf { it.weight.toDouble() }.toFloat()
        if (base > budget) return false
        val remaining = budget - base
        // An empty list fits whenever the budget is not negative.
        return items.isEmpty() ||
            items.all { item ->
                val quota = if (item.weight > 0f && total > 0f) (remaining * item.weight / total).toInt() else item.layoutWidth
                item.measuredWidth <= quota
            }
    }
}
