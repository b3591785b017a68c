/*
 * Builds the common XML request head and formats current and shifted times, with a fresh
 * SimpleDateFormat on every call. getHandInfo returns an open buffer that ends inside body, so
 * each caller appends its own tags and then closes body and message. The parsing methods throw
 * ParseException on text that does not start with their pattern.
 */
package com.pelvolix.jianxin.webdata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 请求报文头与日期工具
 */
public class WebRequestHead {

	public WebRequestHead() {
	}

	/**
	 * 生成请求报文的开头：XML声明、message、head（服务名与请求时间）、body。
	 * 调用者在其后追加body中的标签和 "</body>\n</message>\n"
	 * @param service 服务名
	 * @return 新的报文
	 */
	public static StringBuffer getHandInfo(String service) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<message>\n");
		buffer.append("<head>\n");
		buffer.append("<ServiceName>" + service + "</ServiceName>\n");
		buffer.append("<RequestTime>" + getDateLong() + "</RequestTime>\n");
		buffer.append("</head>\n");
		buffer.append("<body>\n");
		return buffer;
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateLong() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * n年后的今天 yyyy-MM-dd
	 * @param n 年数
	 */
	public static String getStringDateYear(int n) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add keeps the day inside the target month, so a 29 February start with n = 1
		// gives 28 February.
		calendar.add(Calendar.YEAR, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * 指定日期若干天后的日期
	 * @param datetime 日期 yyyy-MM-dd（其后可带时间）
	 * @param days 天数
	 * @return yyyy年MM月dd日
	 */
	public static String getNextDay(String datetime, String days)
			throws ParseException {
		Calendar calendar = Calendar.getInstance();
		// DateFormat.parse reads from the start and ignores trailing text, so a full "yyyy-MM-dd
		// HH:mm:ss" value is accepted and its time dropped.
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(datetime));
		// A non-numeric days throws NumberFormatException; a negative one goes back. Adding past a
		// month end rolls over, e.g. the 31st of January plus "1" gives 02月01日.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
		return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
	}

	/**
	 * 指定时间若干分钟后的时间
	 * @param datetime 时间 yyyy-MM-dd HH:mm:ss
	 * @param minutes 分钟数
	 * @return yyyy年MM月dd日HH时mm分
	 */
	public static String getPreTime(String datetime, String minutes)
			throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(datetime));
		// Minutes carry into hours, days and years, e.g. 23:50 on 31 December plus "15" gives
		// 01月01日00时05分 of the next year.
		calendar.add(Calendar.MINUTE, Integer.parseInt(minutes));
		return new SimpleDateFormat("yyyy年MM月dd日HH时mm分").format(calendar
				.getTime());
	}

}
