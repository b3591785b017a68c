/*
 * Shows the splash screen, starts two background HTTP requests for an ad image name and a
 * countdown value, and after a 3-second delay moves to the next screen. The first launch, tracked
 * by the ShowNote flag, goes to FirstLunBoActivity with the image name and countdown. Later
 * launches go to GuangGaoActivity if an image name has arrived, otherwise to HomeActivity. The
 * HTTP callbacks and the delay threads share imageURL and countdownnumber, so whatever arrives
 * within the 3 seconds decides the destination. onCreate also saves the app version name and
 * clears user.xml when saveTime is more than 30 days old.
 */
package com.pelvolix.jianxin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends MyActivity {

	/**
	 * 第一次启动 显示界面
	 */
	private boolean station = true;
	/**
	 * 线程
	 */
	private Thread thread;

	/**
	 * Captured once when the activity is built; panduanDate compares it with saveTime.
	 */
	private String nowTime = WebRequestHead.getDateLong();
	private String saveTime = nowTime;

	/**
	 * Written by the HTTP callbacks and read by the delay threads, hence volatile. countdownnumber
	 * stays null if its request has not answered by the time it is read.
	 */
	private volatile String imageURL = "", countdownnumber;

	// countdownnumber	倒计时时间，单位秒
	private String URL = URLCity.City_URL + "countdown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsConfig.enableEncrypt(true);
		setContentView(R.layout.activity_loading);
		// Both requests start before the preference checks so they have the 3-second delay to
		// finish.
		initDate();
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
		/**
		 * 保存版本名称
		 */
		SharedPreferences spv = getSharedPreferences("version", MODE_PRIVATE);
		SharedPreferences.Editor editorv = spv.edit();
		editorv.putString("version", getAppVersionName(this));
		editorv.commit();

		/**
		 * 用时间判断 超过30天清除一次Xmlfile文件
		 */
		SharedPreferences sph = this.getSharedPreferences("user.xml",
				Context.MODE_PRIVATE);
		if (sph != null) {
			// With nothing stored, saveTime falls back to nowTime, so panduanDate gives 0 and the
			// equality holds, and the current time is stored. An existing value is kept until its
			// age passes 30 days.
			saveTime = sph.getString("saveTime", nowTime);

			if (panduanDate() == 0 && saveTime.equals(nowTime)) {
				LogTools.e("-saveTime->>", ">>>>>>保存当前时间");
				SharedPreferences.Editor ed = sph.edit();
				ed.putString("saveTime", saveTime);
				ed.commit();
			} else if (panduanDate() > 30) {
				// Clearing also removes saveTime, so the next launch stores a fresh time; exactly
				// 30 days does not clear.
				sph.edit().clear().commit();
			}
		} else {
			SharedPreferences.Editor ed = sph.edit();
			ed.putString("saveTime", saveTime);
			ed.commit();
		}

		/**
		 * 判断第一次进入显示说明
		 */
		// 判断是否是第一次启动
		SharedPreferences settings = getSharedPreferences("ShowNote",
				Context.MODE_PRIVATE);
		if (settings != null) {
			station = settings.getBoolean("station", true);

			if (station) {
				// The flag is saved as false before init, so only this launch takes the
				// FirstLunBoActivity path.
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putBoolean("station", false);
				localEditor.commit();
				init();
			} else {
				thread = new Thread() {
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							return;
						}
						// Read after the sleep, so only an image name that arrived within 3
						// seconds leads to GuangGaoActivity.
						if (imageURL == null || imageURL.equals("")) {
							Intent intent = new Intent(LoadingActivity.this,
									HomeActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(LoadingActivity.this,
									GuangGaoActivity.class);
							intent.putExtra("time", countdownnumber);
							startActivity(intent);
						}
						// Finishing removes the splash, so Back from the next screen does not
						// return here.
						finish();
					}
				};
				thread.start();
			}
		} else {
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("station", false);
			localEditor.commit();
			init();
		}
	}

	/**
	 * 当前程序版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" when the name is null or empty, or when the lookup fails before a name is
		// read; a found name is also stored in CustTd.BANBEN_ID.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.pelvolix.jianxin", 0);
			versionName = pi.versionName;
			CustTd.BANBEN_ID = versionName;
			LogTools.e("--当前程序版本名称-》", versionName);
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			LogTools.e("-当前程序版本名称-》", e.toString());
		}
		return versionName;
	}

	/**
	 * 保存图片至本地
	 */

	private void saveImageFile() {
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the full address is URLCity.Image_URL followed by the
				// returned image name.
				BitMapxUtils.saveImageUrl(URLCity.Image_URL + imageURL);
			}
		}.start();
	}

	private void init() {
		thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
				Intent intent = new Intent(LoadingActivity.this,
						FirstLunBoActivity.class);
				intent.putExtra("bitmap", imageURL);
				intent.putExtra("time", countdownnumber);
				startActivity(intent);
				finish();
			}
		};
		thread.start();
	}

	/**
	 * Returns whole days from saveTime to nowTime. Both must parse as yyyy-MM-dd HH:mm:ss; a parse
	 * failure is swallowed and leaves 0.
	 */
	public long panduanDate() {
		DateFormat df;
		Date d1;
		Date d2;
		long diffDays = 0;

		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			d1 = df.parse(nowTime);
			d2 = df.parse(saveTime);
			long diff = d1.getTime() - d2.getTime();
			// Integer division truncates: 2,678,400,000 ms / 86,400,000 = 31 days, and
			// 2,600,000,000 ms gives 30.
			diffDays = diff / (1000 * 60 * 60 * 24);
			LogTools.e("-saveTime->>", ">>>>>>>" + diffDays + "天");
		} catch (Exception e) {
		}
		return diffDays;
	}

	// countdownnumber 倒计时时间，单位秒
	private void initDate() {
		/**
		 * 获取广告
		 */
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, URLCity.City_URL_GUANGGAO,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);

							JSONObject jsonObject2 = jsonObject
									.getJSONObject("data");

							// A missing data object or key throws JSONException, which is only
							// printed, so imageURL stays "" and no image is saved.
							imageURL = jsonObject2.getString("startbannerimagename");

							saveImageFile();
							LogTools.e("saveImageUrl--》》",
									"---图片保存成功---" + imageURL);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + (100 * current)
								/ total);
					}
				});
		/**
		 * 启动时间
		 */
		HttpUtils httpUtils2 = new HttpUtils();
		httpUtils2.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogTools.e("==time===", "==错误信息打印===" + error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogTools.e("==time===", "==请求到的结果是===" + responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					// On a JSONException, countdownnumber keeps its previous value, null on a
					// fresh activity.
					countdownnumber = jsonObject2
							.getString("countdownnumber");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("==time===", "==开始请求数据了==");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogTools.e("==time===", "==请求数据的过程==" + (100 * current) / total);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoadingActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoadingActivity");
		MobclickAgent.onPause(this);
	}

	// 点击返回按钮退出程序
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second Back press within 2000 ms exits. Example: presses 1500 ms apart exit;
			// presses 2500 ms apart show the hint again and reset exitTime.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Interrupting the sleeping delay thread makes it return before it starts any
				// screen.
				thread.interrupt();
				BitMapxUtils.clearCache();
				onDestroy();
				MobclickAgent.onKillProcess(this);
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
