/*
 * Checks that AnswerHonor.decode splits a code into four counts and caps large codes, and that a
 * negative code summarizes as 暂无.
 */
package app.quiz

import org.junit.Assert.assertEquals
import org.junit.Test

class AnswerHonorTest {
    @Test
    fun codeIsSplitByPlaceValuesAndClamped() {
        assertEquals(AnswerHonor(2, 0, 2, 3), AnswerHonor.decode(75))
        assertEquals("2个皇冠，2个月亮，3颗星星", AnswerHonor.decode(75).summary())
        assertEquals(AnswerHonor(4, 0, 0, 0), AnswerHonor.decode(500))
        assertEquals("暂无", AnswerHonor.decode(-3).summary())
    }
}
