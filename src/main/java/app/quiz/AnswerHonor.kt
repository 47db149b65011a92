/*
 * Four honor-tier counts, unpacked from one integer code and formatted as a Chinese summary.
 */
package app.quiz

data class AnswerHonor(
    val crowns: Int,
    val suns: Int,
    val moons: Int,
    val stars: Int
) {
    fun summary(): String {
        val parts = listOf(
            crowns to "个皇冠",
            suns to "个太阳",
            moons to "个月亮",
            stars to "颗星星"
        ).filter { it.first > 0 }
        // Zero counts are dropped; if none remain, the fallback text is returned instead.
        return parts.joinToString("，") { "${it.first}${it.second}" }.ifEmpty { "暂无" }
    }

    companion object {
        fun decode(code: Int): AnswerHonor {
            // Clamps code to 0..128; for example, 77 yields 2 crowns, 0 suns, 3 moons and 1 star.
            val safe = code.coerceIn(0, 128)
            return AnswerHonor(
                safe / 32,
                (safe % 32) / 16,
                (safe % 16) / 4,
                safe % 4
            )
        }
    }
}
