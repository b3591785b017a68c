/*
 * Shows an ad splash page and then hands off to HomeActivity. onCreate reads a stay time in
 * seconds from the "time" extra. initView then binds the views and starts a countdown on the skip
 * label, and fileIsExists puts a local image into the ad view. Tapping the skip label or the ad
 * button starts HomeActivity and finishes this page. Only the ad button also sends huodong_state
 * as true.
 */
package com.pelvolix.jianxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.TimeCount;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GuangGaoActivity extends MyActivity {
	private CustomProgressDialog progressDialog;
	private ImageView pass;
	private RelativeLayout relativeLayout;
	private ImageView imageView1; // 广告显示图片
	/**
	 * Stay time in seconds, kept as text as it arrives in the "time" extra; initView normalizes it
	 * before parsing.
	 */
	private String countdownnumber;
	private boolean isTrye = true;
	private TextView time;

	/*
	 * 广告页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guang_gao);
		Intent intent = getIntent();
		if (intent != null) {
			// 接收广告页停留时间
			countdownnumber = intent.getStringExtra("time");
		}
		// 页面初始化
		initView();
		// 控件数据
		initDate();
		// Must run after initView, because imageView1 is only bound there.
		fileIsExists();
	}

	// 加载广告本地图片
	public void fileIsExists() {
		File f = null;
		try {
			f = new File(Environment.getExternalStorageDirectory()
					+ "/ccbtrust/", "huodong.jpg");
			boolean ee = f.exists();
		} catch (Exception e) {
		}
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		// decodeFile gives null for a missing or undecodable file, so in that case the view keeps
		// whatever the layout set.
		if (null != bitmap) {
			imageView1.setImageBitmap(bitmap);
		}
	}

	/****************************** 控件绑定 *********************************************/
	private void initView() {
		progressDialog = new CustomProgressDialog(this);
		imageView1 = (ImageView) findViewById(R.id.pass_imageView1);
		time = (TextView) findViewById(R.id.time_textView);
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuangGaoActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 处理广告页面停留时间
		if (countdownnumber == null || countdownnumber.equals("null")
				|| countdownnumber.equals("")) {
			countdownnumber = "0";
		}
		// Seconds become milliseconds by appending three zeros, and one more second is added: "3"
		// gives 3000 + 1000 = 4000 ms with 1000 ms ticks, and "0" gives 0 + 1000 = 1000 ms.
		TimeCount timeCount = new TimeCount(
				Integer.parseInt(countdownnumber + "000") + 1000, 1000L, time,
				"跳过>");
		timeCount.start();
		// 广告大背景
		relativeLayout = (RelativeLayout) findViewById(R.id.guanggao_relativeLayout);
		relativeLayout.setBackgroundResource(R.drawable.indexbg_1);
		// 点击监听
		findViewById(R.id.guanggao_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuangGaoActivity.this,
								HomeActivity.class);
						// Only this path marks the launch as coming from the ad; the skip label
						// starts HomeActivity with no extra.
						intent.putExtra("huodong_state", true);
						startActivity(intent);
						finish();
					}
				});
	}

	private void initDate() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuangGaoActivity"); // 页面统计开始
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuangGaoActivity"); // 页面统计结束
		MobclickAgent.onPause(this);
	}
}
