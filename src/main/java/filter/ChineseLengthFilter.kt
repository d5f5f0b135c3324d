/*
 * Limits input by display width rather than char count: CJK ideographs, CJK and general
 * punctuation, and half- and fullwidth forms count 2, other chars count 1. filter first takes the
 * width of the existing text that stays after the replaced range, then accepts source chars one by
 * one until the limit is met.
 */
package filter

import android.text.InputFilter
import android.text.Spanned
import java.lang.Character.UnicodeBlock

class ChineseLengthFilter(private val mMaxLength: Int) : InputFilter {

    /**
     * Counts per UTF-16 char, so an Extension B character is a surrogate pair whose halves fall in
     * surrogate blocks and count 1 each.
     */
    private fun countWidth(s: CharSequence): Int {
        var width = 0
        for (i in 0 until s.length) {
            width += if (isWideChar(s[i])) 2 else 1
        }
        return width
    }

    // 判断是否是中文和中文标点符号
    private fun isWideChar(c: Char): Boolean {
        val block = UnicodeBlock.of(c)
        return (block === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || block === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || block === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || block === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
            || block === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || block === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || block === UnicodeBlock.GENERAL_PUNCTUATION)
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        // Width of dest without the span being replaced; replacing "b" in "ab中" (width 4) leaves
        // 3.
        var destCount = countWidth(dest) - countWidth(dest.subSequence(dstart, dend))
        val sb = StringBuilder()
        // With no room left, the empty result rejects the whole insertion.
        if (destCount >= mMaxLength) {
            return ""
        } else {
            var i = start
            while (i < end) {
                val c: Char = source[i]
                if (isWideChar(c)) {
                    destCount += 2
                } else {
                    destCount += 1
                }
                if (destCount > mMaxLength) {
                    break
                }
                sb.append(c)
                // A character that would pass the limit is not kept. With a limit of 10 and
                // existing width 9, one wide character is dropped.
                if (destCount >= mMaxLength) {
                    break
                }
                i++
            }
        }
        // The accepted text is returned as is, whitespace included.
        return sb
            .toString()
    }
}
