/*
 * Input filter that deletes every match of the given regex from inserted text. It keeps spans when
 * the source is Spanned and returns a plain String otherwise.
 */
package com.lc.lib.helper;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexStripFilter implements InputFilter {
	private String regex;

	public RegexStripFilter(String pattern) {
		regex = pattern;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
		String destStr = src.subSequence(start, end).toString().replaceAll(regex, "");
		if (src instanceof Spanned) {
			SpannableStringBuilder sp = new SpannableStringBuilder(src, start, end);
			Matcher m = Pattern.compile(regex).matcher(sp.toString());
			int removed = 0;
			while (m.find()) {
				// Match positions come from the unchanged text, so each one is shifted left by the
				// characters already deleted. For example, removing \d+ from "a1b22c" deletes "1"
				// at 1, then "22" at 3-1=2.
				sp.delete(m.start() - removed, m.end() - removed);
				removed += m.end() - m.start();
			}
			return sp;
		} else {
			return destStr;
		}
	}
}
