/*
 * Formats a decimal amount string with thousands separators and exactly two decimals.
 */
package com.pelvolix.jianxin.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ParseMoney {

	/**
	 * 格式化金额： 00,000.00
	 * 
	 * @param money
	 *            String 需要转换的金额
	 * @return String  返回转换后的金额
	 */
	public static String parseMoney(String money) {
		String mmoney = "";
		// Empty input returns "0" without decimals; a null money throws NullPointerException here.
		if (money.equals("")) {
			mmoney = "0";
		} else {
			// For example, "1234567.8" becomes "1,234,567.80" in a locale using comma and point.
			BigDecimal bd = new BigDecimal(money);
			DecimalFormat df = new DecimalFormat(",##0.00");
			mmoney = df.format(bd);
		}

		return mmoney;
	}
	

}
