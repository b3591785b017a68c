/*
 * Builds a dialog from the app's progress style and layout and shows a given loading message,
 * "正在加载……" when none is passed.
 */
package com.pelvolix.jianxin.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelvolix.jianxin.R;

/**
 * 自定义加载框
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * 加载框  显示默认内容
	 * @param context 上下文
	 */
	public CustomProgressDialog(Context context) {
		this(context, "正在加载……");
	}

	/**
	 * 加载框
	 * @param context 上下文
	 * @param strMessage 显示的内容
	 */
	public CustomProgressDialog(Context context, String strMessage) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
		// The TextView exists only after setContentView has inflated the layout, so this lookup
		// must follow it.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}

}
