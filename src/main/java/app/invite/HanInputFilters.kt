/*
 * Builds Android input filters that drop inserted characters failing a predicate, plus a
 * Han-letter predicate.
 */
package app.invite

import android.text.InputFilter
import android.text.Spanned

internal object HanInputFilters {
    fun keepOnly(accept: (Char) -> Boolean): InputFilter {
        return InputFilter { source, start, end, _, _, _ ->
            filterText(accept, source, start, end)
        }
    }

    private fun filterText(
        accept: (Char) -> Boolean,
        source: CharSequence,
        start: Int,
        end: Int,
    ): CharSequence? {
        val rawText = source.subSequence(start, end).toString()
        // Example: inserting "a汉b" with isHanLetter yields "汉", while "汉字" passes whole and
        // returns null.
        val filteredText = buildString {
            rawText.forEach { ch ->
                if (accept(ch)) append(ch)
            }
        }
        // null keeps the input unchanged
        return filteredText.takeIf { it != rawText }
    }

    /**
     * Requires both Han script and isLetter, so Han-script characters that are not letters are
     * rejected.
     */
    fun isHanLetter(letter: Char): Boolean =
        Character.UnicodeScript.of(letter.code) == Character.UnicodeScript.HAN && letter.isLetter()
}
