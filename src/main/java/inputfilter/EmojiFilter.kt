/*
 * An input filter that replaces each emoji code point in newly typed text with the replacement.
 */
package inputfilter

import android.text.InputFilter
import android.text.Spanned

/**
 * 去掉输入里的表情符号（代理对与杂项符号区的字符），每个换成 replacement。
 */
class EmojiFilter(private val replacement: String) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        val kept = EMOJI.replace(input, replacement)
        // Null tells Android to keep the source as typed when nothing matched.
        return if (kept == input) null else kept
    }

    private companion object {
        val EMOJI = Regex("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{FE0F}]")
    }
}
