/*
 * Whole-string regex checks for 11-digit mobile numbers and all-Chinese names; both return false
 * for an empty string.
 */
package com.pelvolix.jianxin.utils;

import java.util.regex.Pattern;

/**
 * 手机号码与姓名校验
 */
public class TextPhoneNumber {

	/**
	 * 验证手机号码：11位数字，1开头，第二位为3-9
	 * @param cellphone 手机号码
	 * @return 合法返回 true
	 */
	public static boolean checkCellphone(String cellphone) {
		return Pattern.matches("1[3-9]\\d{9}", cellphone);
	}

	/**
	 * 验证姓名：全部为汉字
	 * @param name 姓名
	 * @return 全为汉字返回 true
	 */
	public static boolean checkNameChese(String name) {
		return Pattern.matches("[\\u4e00-\\u9fa5]+", name);
	}

}
