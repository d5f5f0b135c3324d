/*
 * Builds Android InputFilters that strip the characters a predicate flags from text as it is
 * inserted. createFilter wraps any predicate, and filterCharacters does the per-character removal
 * and the span copying. createSymbolFilter and createPasswordCharFilter supply predicates that
 * reject anything outside a fixed ASCII set.
 */
package app.util

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import functions.Consumer
import java.util.regex.Pattern

class TextFilters {
    companion object {
        private val validCharPredicate = Consumer<Char, Boolean> { c ->
            c.isValidChar()
        }

        private val whitespacePredicate = Consumer<Char, Boolean> { c ->
            c.isLineBreakOrSpace()
        }

        private val symbolPredicate = Consumer<Char, Boolean> { c ->
            c.isDisallowedSymbol()
        }

        private val passwordCharPredicate = Consumer<Char, Boolean> { c ->
            c.isDisallowedPasswordChar()
        }

        private fun Char.isDisallowedSymbol(): Boolean {
            // Allowed are ASCII letters, digits and the listed punctuation; space, &, ;, :, quotes
            // and every non-ASCII character are flagged for removal.
            val pattern =
                Pattern.compile("[a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]")
            return !pattern.matcher(toString()).matches()
        }

        // True for control characters other than NUL, tab and line breaks, and for surrogates, U+FFFE and U+FFFF
        private fun Char.isValidChar(): Boolean {
            val i = code
            return this != Char(0) && this != '\t' && this != '\n' && this != '\r' &&
                    (' '.code > i || i >= 55296) &&
                    ('\ue000'.code > i || i >= '\ufffe'.code) &&
                    (65536 > i || i >= 1114112)
        }

        fun createFilter(isFilterCharacter: Consumer<Char, Boolean>): InputFilter {
            // Only the inserted range source[start, end) is examined; the existing text in dest
            // does not affect the result.
            return InputFilter { source, start, end, dest, dstart, dend ->
                filterCharacters(isFilterCharacter,
                    source,
                    start,
                    end,
                    dest,
                    dstart,
                    dend)
            }
        }

        // Drops every character the predicate flags, copying spans when the source has them
        private fun filterCharacters(
            isFilterCharacter: Consumer<Char, Boolean>,
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int,
        ): CharSequence {
            // A result is always returned, so the inserted text is always replaced by its filtered
            // copy, even when nothing was removed. Example: inserting "a b" through the symbol
            // filter yields "ab".
            val sb = StringBuffer()
            for (i in start until end) {
                val charAt = source[i]
                if (!isFilterCharacter.invoke(charAt)) {
                    sb.append(charAt)
                }
            }
            if (source is Spanned) {
                val spannableString = SpannableString(sb)
                try {
                    // Span copying is skipped when every character was removed, and any exception
                    // while copying is ignored so the filtered text is still returned.
                    if (!TextUtils.isEmpty(spannableString)) {
                        TextUtils.copySpansFrom(source, start, end, null, spannableString, 0)
                    }
                } catch (_: Exception) {
                }
                return spannableString
            }
            return sb
        }

        private fun Char.isLineBreakOrSpace(): Boolean {
            val arrayOf = charArrayOf('\n', '\r', ' ')
            for (ch in arrayOf) {
                if (ch == this) {
                    return true
                }
            }
            return false
        }

        fun createSymbolFilter(): InputFilter {
            return createFilter(symbolPredicate)
        }

        private fun Char.isDisallowedPasswordChar(): Boolean {
            // Unlike the symbol set, this one also allows &, ;, :, and single and double quotes;
            // space and non-ASCII characters are still flagged.
            val pattern =
                Pattern.compile("[a-zA-Z0-9\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\+\\=\\|\\\\\\~\\`\\[\\]\\{\\}\\;\\:\\'\\\"\\,\\.\\/\\<\\>\\?]")
            return !pattern.matcher(toString()).matches()
        }

        fun createPasswordCharFilter(): InputFilter {
            return createFilter(passwordCharPredicate)
        }
    }
}
