/*
 * Returns the upper-cased first character of a trimmed string when it is an ASCII letter, "#" for
 * any other first character, and null for null or blank input.
 */
package com.lannorio.sdk.base.util;

import java.util.Locale;

public class InitialLetterHelper {
	PinyinConverter pinyinConverter = PinyinConverter.getInstance();
	String chineseRegex = "[\\u4E00-\\u9FA5]+";

	public String getInitial(String str) {
		if (str == null || "".equals(str.trim())) {
			return null;
		}
		String result = "#";
		str = str.trim();
		String head = str.substring(0, 1).toUpperCase(Locale.CHINESE);
		if (head.matches("[A-Z]")) {
			result = head.toUpperCase(Locale.CHINESE);
		}
		return result;
	}
}
