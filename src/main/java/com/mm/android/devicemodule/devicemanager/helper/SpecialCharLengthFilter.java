/*
 * Limits input to a weighted length, with chars outside 0x00–0xFF counting as two, and blanks
 * input that equals one of a set of listed characters. filterPattern and forbiddenChars are
 * static, so every instance shares them, and each constructor call overwrites the pattern and
 * refills the list.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;

public class SpecialCharLengthFilter implements InputFilter {
    private final int maxLength;

    public static String filterPattern = "\\'\\\"\\\\\\\\\n\\\\t\\\\w&\\=?\\{\\}\\%";
    public static ArrayList<String> forbiddenChars = new ArrayList<>();
    // 构造函数，接收一个最大长度的参数
    public SpecialCharLengthFilter(String filterPattern, int maxLength) {
        // Overwrites the shared pattern for all instances; the list is cleared before refilling,
        // so it never holds duplicates.
        SpecialCharLengthFilter.filterPattern = filterPattern;
        forbiddenChars.clear();
        forbiddenChars.add("'");
        forbiddenChars.add("\"");
        forbiddenChars.add("\\\\");
        forbiddenChars.add("\\");
        forbiddenChars.add("\t");
        forbiddenChars.add("\n");
        forbiddenChars.add("\\w");
        forbiddenChars.add("&");
        forbiddenChars.add("=");
        forbiddenChars.add("?");
        forbiddenChars.add("{");
        forbiddenChars.add("}");
        forbiddenChars.add("%");
        this.maxLength = maxLength;
    }

    private int byteLength(String text) {
        if (text == null) {
            return 0;
        } else {
            String chinese = "[^\\x00-\\xff]";
            // Each char outside 0x00–0xFF weighs 2 here, so "a中" measures 3.
            text = text.replaceAll(chinese, "**");
            return text.length();
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Uses list equality on the whole input, so a single typed "&" is blanked but a longer
        // string containing "&" is kept.
        if (forbiddenChars.contains(source)) {
            source = "";
        }

        // A maxLength of zero or less turns the length check off.
        if(maxLength <= 0) {
            return source;
        }
        // 计算新字符串的长度（当前长度+新输入的字符长度）
        int destLen = byteLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
        int sourceLen = byteLength(source.toString());
        int remain = sourceLen + destLen;
        // 如果新字符串的长度小于等于最大长度，返回原始输入，允许输入
        if (remain <= maxLength) {
            return source;
        } else {
            // 计算可以接受的最大允许输入字符数
            remain = maxLength - destLen;
            int len = 0;
            int d = 0;
            String tmp = "";

            while (remain > len) {
                tmp = tmp + source.charAt(d);
                ++d;
                len = this.byteLength(tmp);
            }

            if(remain == len) {
                return source.subSequence(start, d);
            } else if(d >= 0 && --d >= start) {
                return source.subSequence(start, d);
            } else {
                return "";
            }
        }
    }
}
