/*
 * Reports a success flag that must be present, while the region defaults to null when it is
 * omitted.
 */
package top.zenridor.app.data.quiz

data class RegionResponse(
    val success: Boolean,
    val region: String? = null
)
