/*
 * Builds, but does not show, a cancelable horizontal ProgressDialog with the given title and
 * message. The caller must call show() on the returned dialog.
 */
package com.pelvolix.jianxin.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvolix.jianxin.R;

/**
 * 进度条  加载框
 */
public class ShowProgressDialog {
	
	/**
	 * 进度条弹窗 
	 * @param context 上下文
	 * @param title  标题
	 * @param message 内容
	 * @return  
	 */
	public static ProgressDialog showDialog(Context context , String title , String message){
		ProgressDialog progressDialog = new ProgressDialog(context);
		//设置样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		//添加标题
		progressDialog.setTitle(title); 
		//添加内容
		progressDialog.setMessage(message); 
		//添加图标
		progressDialog.setIcon(R.drawable.picture_loading_failure);  
		//设置当前进度值
		progressDialog.setProgress(59); 
		//明确的进度条
		progressDialog.setIndeterminate(false); 
		
		// Lets the back key dismiss the dialog.
		progressDialog.setCancelable(true);
		// Nothing here advances the progress; any later update is left to the caller through
		// setProgress.
		return progressDialog;
	}
	
}
