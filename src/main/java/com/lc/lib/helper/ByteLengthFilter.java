/*
 * Input filter that caps text by a weighted length, where any character above U+00FF counts as two
 * and others as one. Inserted text is trimmed to fit maxLength.
 */
package com.lc.lib.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {
    private final int maxLength;

    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    private int byteLength(String string) {
        if(string == null) return 0;
        // Each character outside 0x00 to 0xFF becomes two asterisks, so it is counted twice; for
        // example "a中" gives 3.
        return string.replaceAll("[^\\x00-\\xff]", "**").length();   //replaceAll()用于将字符串中一个表达式换为另一个字符串。
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight of the existing text with the replaced range dstart to dend cut out.
        int destinationByteLength = byteLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
        int inputByteLength = byteLength(source.toString());
        int inputLength = destinationByteLength + inputByteLength;
        if(inputLength <= maxLength) return source;
        else {
            int shouldLength = maxLength - destinationByteLength;

            int count = 0;
            int i = 0;
            String tempString = "";
            // Grows a prefix one character at a time until its weight reaches or passes the room
            // left. For example, with room 2 and "中文" the loop stops after "中" at exactly 2, and
            // that prefix is kept.
            while(shouldLength > count) {
                tempString += source.charAt(i++);
                count = byteLength(tempString);
            }
            if(shouldLength == count) {  // 可以在source中获取到需要截取的内容
                return source.subSequence(start, i);
            } else {  // 最后一个字符超出长度，去掉该字符
                // If even the first character overshoots, i steps back to 0 and the result is
                // empty for start 0. If dest already exceeds maxLength, shouldLength is negative
                // and the loop never runs, so i becomes -1 and source is returned unchanged.
                if(--i >= 0) return source.subSequence(start, i);
                return source;
            }
        }
    }
}
