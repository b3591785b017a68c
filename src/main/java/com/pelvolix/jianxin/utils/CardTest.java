/*
 * Validates a Chinese resident ID number through a fixed order of checks, returning "成功" or the
 * message of the first check that fails. A 15-digit number is widened to 17 digits by inserting
 * "19" after the six-digit area part, so the same birthday and area checks apply to both lengths.
 * Only 18-digit numbers carry a check character to verify. A null argument throws
 * NullPointerException at the length check.
 */
package com.pelvolix.jianxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码校验
 */
public class CardTest {

	// 省、自治区、直辖市代码（身份证前两位）
	private static final List<String> AREA_CODES = Arrays.asList("11", "12",
			"13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35",
			"36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	// 前17位的加权因子
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };

	// 校验码（加权和除以11的余数对应的值）
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 身份证的有效验证
	 * @param IDStr 身份证号
	 * @return 有效返回 "成功"，否则返回错误信息
	 */
	public static String IDCardValidate(String IDStr) {
		// ================ 号码的长度 15位或18位 ================
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}

		// ================ 数字 除最后一位都为数字 ================
		String ai;
		if (IDStr.length() == 18) {
			ai = IDStr.substring(0, 17);
		} else {
			ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		}
		if (!ai.matches("\\d+")) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}

		// ================ 出生年月是否有效 ================
		String birthday = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as a 30th of February, which lenient
		// parsing would roll into March.
		format.setLenient(false);
		Date birthDate;
		try {
			birthDate = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar now = Calendar.getInstance();
		int year = Integer.parseInt(birthday.substring(0, 4));
		// A birthday after the current moment, or more than 150 calendar years before the current
		// year, is out of range.
		if (birthDate.after(now.getTime())
				|| now.get(Calendar.YEAR) - year > 150) {
			return "身份证生日不在有效范围。";
		}

		// ================ 地区码是否有效 ================
		if (!AREA_CODES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}

		// ================ 判断最后一位的值 ================
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// For example the digits 32010219850101001 weigh to 142, 142 % 11 = 10, and
			// CHECK_CODES.charAt(10) is '2'; upper-casing the last character also accepts a
			// lowercase x.
			char checkCode = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(IDStr.charAt(17)) != checkCode) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "成功";
	}

}
