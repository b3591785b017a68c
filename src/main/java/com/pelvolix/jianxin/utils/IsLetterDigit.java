/*
 * Regex checks on password and user-name text; all but isOnlyNum use find, so one matching
 * character anywhere is enough.
 */
package com.pelvolix.jianxin.utils;

import java.util.regex.Pattern;

/**
 * 判断字符串中字符的类型（用于密码强度与用户名格式）
 */
public class IsLetterDigit {

	/**
	 * 是否含有数字
	 */
	public static boolean isDigit(String str) {
		return Pattern.compile("[0-9]").matcher(str).find();
	}

	/**
	 * 是否含有字母
	 */
	public static boolean isLetter(String str) {
		return Pattern.compile("[a-zA-Z]").matcher(str).find();
	}

	/**
	 * 是否含有数字、字母以外的其它字符
	 */
	public static boolean isRegex(String str) {
		return Pattern.compile("[^a-zA-Z0-9]").matcher(str).find();
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isOnlyNum(String str) {
		// Unlike the others this must match the whole string, and the + makes an empty string
		// false.
		return Pattern.matches("[0-9]+", str);
	}

	/**
	 * 是否含有数字、字母、下划线以外的字符
	 */
	public static boolean isOnly(String str) {
		return Pattern.compile("[^a-zA-Z0-9_]").matcher(str).find();
	}

}
