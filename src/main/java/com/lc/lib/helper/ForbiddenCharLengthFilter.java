/*
 * Input filter that first empties any insertion containing a listed forbidden substring. It then
 * applies the same weighted length cap as ByteLengthFilter, where characters above U+00FF count
 * twice. A maxLength of zero or less turns the cap off, but the forbidden check still runs.
 */
package com.lc.lib.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;

public class ForbiddenCharLengthFilter implements InputFilter {
	private final int maxLength;
	/**
	 * Static, so all instances share it; each constructor clears it and refills it with the same
	 * entries. Entries are matched with String.contains, not as regexes, so any backslash already
	 * trips the single-backslash entry.
	 */
	public static ArrayList<String> forbiddenList = new ArrayList<>();
	public static String pattern =  "\\'\\\"\\\\\\\\\n\\\\t\\\\w&\\=?\\{\\}+\\%";

	public ForbiddenCharLengthFilter(String pattern, int maxLength) {
		this.pattern = pattern;
		forbiddenList.clear();
		forbiddenList.add("'");
		forbiddenList.add("\"");
		forbiddenList.add("\\\\");
		forbiddenList.add("\\"); // 禁止输入反斜杠字符
		forbiddenList.add("\t"); // 禁止输入制表符
		forbiddenList.add("\n"); // 禁止输入换行字符
		forbiddenList.add("\\w");
		forbiddenList.add("&");
		forbiddenList.add("=");
		forbiddenList.add("?");
		forbiddenList.add("{");
		forbiddenList.add("}");
		forbiddenList.add("%");
		this.maxLength = maxLength;
	}

	private int byteLength(String string) {
		if(string == null) return 0;
		return string.replaceAll("[^\\x00-\\xff]", "**").length();   //replaceAll()用于将字符串中一个表达式换为另一个字符串。
	}

	private boolean containsForbidden(CharSequence text) {
		String value = text.toString();
		for (String forbidden : forbiddenList) {
			if (value.contains(forbidden)) return true;
		}
		return false;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// One forbidden substring anywhere in the inserted range empties the whole insertion; for
		// example, typing "a&b" inserts nothing.
		if (containsForbidden(source.subSequence(start, end)))
			source = "";

		if(maxLength <= 0) return source;

		int destinationByteLength = byteLength(dest.toString()) - byteLength(dest.subSequence(dstart, dend).toString());
		int inputByteLength = byteLength(source.toString());
		int inputLength = destinationByteLength + inputByteLength;

		if(inputLength <= maxLength) return source;
		else {
			int shouldLength = maxLength - destinationByteLength;

			int count = 0;
			int i = 0;
			String tempString = "";
			while(shouldLength > count) {
				tempString += source.charAt(i++);
				count = byteLength(tempString);
			}
			if(shouldLength == count) {  // 可以在source中获取到需要截取的内容
				return source.subSequence(start, i);
			} else {
				// If the last character overshoots, i steps back past it. If i then falls below
				// start, as when the existing text already exceeds maxLength, the insertion
				// becomes empty.
				if(i >= 0 && start <= --i) return source.subSequence(start, i);
				return "";
			}
		}
	}
}
