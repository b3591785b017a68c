/*
 * A CountDownTimer that shows the remaining whole seconds in a TextView and keeps it unclickable
 * until the countdown ends. On finish it restores the text from data and makes the view clickable
 * again. Timing begins only when the caller calls start().
 */
package com.pelvolix.jianxin.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

// 继承 CountDownTimer ，重写上面的方法
public  class TimeCount extends CountDownTimer {
	private TextView textView;
	/**
	 * Text shown on finish unless the four-argument constructor replaces it.
	 */
	private String data = "重新验证";
	
	/**
	 *  重新显示
	 * @param millisInFuture  总计毫秒数
	 * @param countDownInterval	  计时间隔毫秒数
	 * @param textView		 绑定的TextView
	 */
	public TimeCount(long millisInFuture, long countDownInterval,TextView textView) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.textView = textView;
	}
	
	/**
	 *  自定义显示内容
	 * @param millisInFuture  总计毫秒数
	 * @param countDownInterval 计时间隔毫秒数
	 * @param textView 绑定的TextView
	 * @param data 自定义
	 */
	public TimeCount(long millisInFuture, long countDownInterval,TextView textView,String data) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.textView = textView;
		this.data = data;
	}
	@Override
	public void onFinish() {// 计时完毕时触发
		 textView.setText(data);
		 textView.setClickable(true);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		// Integer division truncates the seconds; for example, 59999 ms left shows 59秒.
		textView.setClickable(false);
		//字符串拼接
		textView.setText(millisUntilFinished / 1000 + "秒");
	}
}
