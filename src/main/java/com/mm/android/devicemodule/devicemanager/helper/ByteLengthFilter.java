/*
 * Caps text input at a weighted length in which each character outside the 0x00–0xFF range counts
 * as three and any other as one. filter accepts input that fits unchanged and otherwise trims it
 * to the longest prefix that still fits.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {
    private final int maxLength;

    // 构造函数，接收一个最大长度的参数
    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Weighted length: each char outside 0x00–0xFF becomes "***", so "a中" measures 4; null
     * measures 0.
     */
    private int byteLength(String text) {
        if (text == null) {
            return 0;
        } else {
            String chinese = "[^\\x00-\\xff]";
            text = text.replaceAll(chinese, "***");
            return text.length();
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 计算新字符串的长度（当前长度+新输入的字符长度）
        int destLen = byteLength(dest.toString()) - byteLength(dest.subSequence(dstart, dend).toString());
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

            // Grows a prefix one char at a time until it reaches or passes the room left. With
            // maxLength 10, dest "abcdefgh" (8) and input "中", room is 2, "中" measures 3, so the
            // else branch steps back and returns an empty result.
            while (remain > len) {
                tmp = tmp + source.charAt(d);
                ++d;
                len = this.byteLength(tmp);
            }

            if(remain == len) {
                return source.subSequence(start, d);
            } else {
                return source.subSequence(start, --d);
            }
        }
    }
}
