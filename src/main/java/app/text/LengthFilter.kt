package app.text

import android.text.InputFilter
import android.text.Spanned
import android.text.SpannedString

/**
 * Limits input by weighted length: CJK, full-width and general punctuation characters count 2, all
 * others 1.
 */
class LengthFilter(private val maxLength: Int) : InputFilter {

    private fun measureLength(
        source: Spanned
    ): Int {
        var len = 0
        // Works per UTF-16 unit, so each half of a surrogate pair is weighed on its own.
        for (i in 0 until source.length) {
            len += if (isWideChar(source[i])) 2 else 1
        }
        return len
    }

    private fun isWideChar(char: Char): Boolean {
        val ub = Character.UnicodeBlock.of(char)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        var totalLength =
            measureLength(dest) - measureLength(SpannedString(dest.subSequence(dstart, dend)))
        val allowedText = StringBuilder()
        // Blocks all input once dest already fills the limit. With maxLength 0 or less, nothing
        // can be typed.
        if (totalLength >= maxLength) {
            return ""
        }
        for (i in 0 until source.length) {
            val currentChar = source[i]
            totalLength += if (isWideChar(currentChar)) 2 else 1
            if (totalLength > maxLength) {
                break
            }
            allowedText.append(currentChar)
            // Each character is checked before it is added, so the one that reaches the limit is kept
            // and one that would exceed it is dropped.
            // With maxLength 10 and dest at 8, "ab" totals 10 and both stay.
            if (totalLength >= maxLength) {
                break
            }
        }
        // Always returns replacement text.
        return allowedText.toString()
    }
}
