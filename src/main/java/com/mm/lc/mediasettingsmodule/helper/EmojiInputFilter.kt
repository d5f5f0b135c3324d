package com.mm.lc.mediasettingsmodule.helper

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Drops from typed or pasted text every character that the pattern matches (emoji, or anything
 * outside an allowed set).
 */
class EmojiInputFilter(regex: String) : InputFilter {
    private val pattern: Pattern = Pattern.compile(regex)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        val kept = pattern.matcher(input).replaceAll("")
        return if (kept == input) null else kept
    }
}
