/*
 * Caps typed or pasted text by a display width in which characters from the CJK ideograph, CJK
 * symbol, half/fullwidth-form and general-punctuation blocks count as two and all others as one.
 * filter measures the text that stays after the replaced range is removed, then accepts source
 * characters in order until the next one would pass the cap.
 */
package viewmodel

import android.text.InputFilter
import android.text.Spanned
import java.lang.Character.UnicodeBlock

class ByteLengthFilter(length: Int) : InputFilter {
    private val maxLength = length

    /**
     * Adds widths one UTF-16 unit at a time, so a character outside the BMP counts as two
     * surrogate units of width one each; "ab中" gives 1+1+2=4.
     */
    private fun displayLength(source: CharSequence): Int {
        var counter = 0
        for (index in source.indices) {
            counter += if (isCjkChar(source[index])) 2 else 1
        }
        return counter
    }

    // 中日韩文字及全角、通用标点按两个字符计算
    private fun isCjkChar(c: Char): Boolean {
        val block = UnicodeBlock.of(c)
        return block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                block == UnicodeBlock.GENERAL_PUNCTUATION
    }

    /**
     * source  即将要填入的字符串
     * start  截取的起始位置
     * end  从输入法截取到的输入字符串长度 即 end-start 代表截取到的字符串长度
     * dest  之前的文本内容
     * dstart  光标开始的位置
     * dend  光标结束的位置 dend - dstart代表想要更改的文本长度
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        // Width kept after the edit: for dest "中ab" (4) with "a" selected for replacement this is
        // 4-1=3.
        val dkIn = displayLength(dest) - displayLength(dest.subSequence(dstart, dend)) //当前字符串长度
        val sb = StringBuilder()
        // With no room left, returning an empty string rejects the whole input.
        if (dkIn >= maxLength) {
            return ""
        }
        var counter = dkIn
        for (index in source.indices) {
            counter += if (isCjkChar(source[index])) 2 else 1
            // Stops at the first character that would overflow, even if a later narrow one would
            // fit: with max 5, 4 kept and source "中a", the first step reaches 6 and nothing is
            // accepted.
            if (counter > maxLength) {
                break
            }
            sb.append(source[index])
        }
        // Trimming drops spaces at either edge of the accepted part even when they fit.
        return sb.toString().trim()
    }
}
