/*
 * An InputFilter that caps the text at maxLength chars by trimming what is typed or pasted; a
 * negative maxLength turns the cap off.
 */
package com.lc.lib.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入长度限制：按字符数计，最大长度小于 0 表示不限。
 */
public class InputLengthFilter implements InputFilter {

    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_TYPE = DEFAULT_MODE;

    private final int mode;
    private final int maxLength;

    public InputLengthFilter(int maxLength) {
        this(DEFAULT_MODE, maxLength);
    }

    public InputLengthFilter(int mode, int maxLength) {
        this.mode = mode;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (maxLength < 0) {
            return null;
        }
        // Room left once the replaced range is gone: with maxLength 10, length 8 and nothing
        // selected, keep is 2, so pasting abcde yields ab.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            // null keeps the input as typed.
            return null;
        }
        keep += start;
        // Dropping a trailing high surrogate keeps a surrogate pair whole.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
