/*
 * Lets the user replace the head image from either the camera or the gallery, asking both to write
 * into one file on external storage. onCreate builds that file's path from the name saved in
 * user.xml, then creates the directory and an empty file ahead of time. onClick starts the camera
 * with request code 100 or the gallery with 200. For either result, onActivityResult reopens
 * MainActivity with num set to 4 and closes this page. A static listener can be registered through
 * newBitMap.
 */
package com.pelvolix.jianxin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class HeadActivity extends MyActivity implements View.OnClickListener {
	private View view;
	/**
	 * Static, so the listener passed to newBitMap is shared by every instance and stays until it
	 * is replaced.
	 */
	private static HeadActivityListener headFragmentListener;
	private File sdcardTempFile;
	/**
	 * Width and height in pixels of the square gallery crop.
	 */
	private int crop = 150;
	private String name;
	public interface HeadActivityListener {
		public void customFragmentEvent(Bitmap bitmap);
	}
	
	public static void newBitMap(HeadActivityListener head) {
		headFragmentListener = head;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
		SharedPreferences sp = getSharedPreferences("user.xml",
				MODE_PRIVATE);
		name = sp.getString("name", "");
		ctrlView();
		// 设置sdcard路径
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ccbtrust/");
		if (!file.exists()){ // 判断目录是否存在，不存在则创建
			file.mkdirs();
		}
		// 头像文件路径
		sdcardTempFile = new File(file, name + "jianxinxintuo_head.jpg");
		// The file is made up front so that it already exists when its Uri is handed to the camera
		// or gallery as EXTRA_OUTPUT.
		if(!sdcardTempFile.exists()){
			// 创建文件实现
			try {
				sdcardTempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HeadActivity"); // 页面统计开始
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HeadActivity"); // 页面统计结束
		MobclickAgent.onPause(this);
	}


	private void ctrlView() {
		findViewById(R.id.account_main_head_textView1).setOnClickListener(this);
		findViewById(R.id.account_main_head_textView2).setOnClickListener(this);
		findViewById(R.id.account_main_head_textView3).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_main_head_textView1) {// 相机
			// Request code 100 is checked first in onActivityResult.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					// 保存在指定文件
					Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 100);
		} else if (id == R.id.account_main_head_textView2) {// 相册
			Intent i = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			// These extras ask the gallery app for a 1:1 crop of crop by crop pixels, 150 by 150
			// here, saved into sdcardTempFile.
			i.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			i.putExtra("aspectX", 1);
			i.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			i.putExtra("outputX", crop);
			i.putExtra("outputY", crop);
			startActivityForResult(i, 200);
		} else if (id == R.id.account_main_head_textView3) {// 取消
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This case comes before the null check on data, since a capture given EXTRA_OUTPUT can
		// return no data Intent. It returns to MainActivity whatever resultCode is, a cancel
		// included.
		if (requestCode == 100) {// 相机返回照片
			Bitmap bitmap = null;
			bitmap = BitmapFactory
					.decodeFile(sdcardTempFile.getAbsolutePath());
			Intent intent2 = new Intent(HeadActivity.this, MainActivity.class);
			// CLEAR_TOP removes any activities above an existing MainActivity in the task, so this
			// page does not remain beneath it.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置页面只更新不刷新
			intent2.putExtra("num", 4);
			startActivity(intent2);
			finish();
			return;
		}
		// The gallery path continues only with both a data Intent and RESULT_OK; otherwise this
		// page stays open.
		if (data == null) {
			return;
		} else {
			if (resultCode == RESULT_OK) {

				switch (requestCode) {
				case 100:
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeFile(sdcardTempFile
							.getAbsolutePath());
					Intent intent2 = new Intent(HeadActivity.this,
							MainActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置页面只更新不刷新
					intent2.putExtra("num", 4);
					startActivity(intent2);
					finish();
					break;
				case 200:
					// 相册返回图片
					Bitmap bitmap1 = null;
					// Reads back the file named by the crop extras, then returns to MainActivity
					// the same way as the camera path.
					bitmap1 = BitmapFactory.decodeFile(sdcardTempFile
							.getAbsolutePath());
					Intent intent3 = new Intent(HeadActivity.this, MainActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置页面只更新不刷新
					intent3.putExtra("num", 4);
					startActivity(intent3);
					finish();
					break;
				default:
					break;
				}
			}
		}
	}
}
