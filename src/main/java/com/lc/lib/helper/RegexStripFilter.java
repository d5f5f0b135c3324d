package com.lc.lib.helper;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class RegexStripFilter implements InputFilter {
	private String regex;

	public RegexStripFilter(String pattern) {
		regex = pattern;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
		String destStr = src.toString().replaceAll(regex, "");
		if (src instanceof Spanned) {
			SpannableString sp = new SpannableString(destStr);
			TextUtils.copySpansFrom((Spanned) src, 0, destStr.length(), null, sp, 0);
			return sp;
		} else {
			return destStr;
		}
	}
}
