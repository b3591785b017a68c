/*
 * Thin wrappers over android.util.Log at the error, info and verbose levels.
 */
package com.pelvolix.jianxin.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogTools {

	/**
	 * 错误日志
	 * @param tag 标签
	 * @param msg 内容（可以为 null）
	 */
	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 信息日志
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 详细日志
	 */
	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

}
