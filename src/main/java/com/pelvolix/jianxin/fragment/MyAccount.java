/*
 * Builds the account screen: it shows the signed-in user's account name, real name, phone number,
 * avatar and app version, and lets the user change the avatar, set or change a local password,
 * switch the sudoku setting on or off, log out and check for updates. onCreateView runs initView,
 * ctrlView and initData in that order, so views are found before listeners are attached and before
 * data fills them. Most state lives outside the fragment, in static CustTd fields and in
 * SharedPreferences files: "user.xml", "version", "USER_NAME.xml" and one per user whose name ends
 * in "123.xml". Updates flow from initb through compareBanBenID, gengXinChoice, downLoadApk and
 * isSignedAsThisApp to installApk, with the download on its own thread. getDataByXutils fetches
 * customer details and copies them into CustTd and preferences.
 */
package com.pelvolix.jianxin.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.activity.HeadActivity;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.fragment.loginfragment.ChongZhiPwdFragment;
import com.pelvolix.jianxin.loginactivity.ChangePwdActivity;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.loginactivity.SetPwdActivity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.DownLoadManager;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.IsLetterDigit;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyLinearLayout;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.SetPhoneNumber;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every click on the screen goes through the single onClick switch on view id. The fields below
 * hold the views found in initView plus values read from preferences.
 */
public class MyAccount extends Fragment implements View.OnClickListener {

	private View view;
	private Bitmap bitmap;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private ImageView imageView;
	private ImageView imageView2;
	private TextView textView5;
	private ImageView imageView1;
	private ImageView delet;
	private ImageView gengxin;
	private TextView banbenID;

	private TextView sudoku_on;
	private TextView sudoku_off;

	float x1;
	float x2;
	float y1;
	float y2;

	// 是否已设定本地密码
	private boolean setPwd = false;
	/**
	 * Read from "user.xml" in initData. pwd sets the security icon, and name is part of the avatar
	 * file name, so it must be loaded before fileIsExists runs.
	 */
	private String name;
	private String pwd;
	/**
	 * Cached version string from the "version" preferences file. An empty value means no version
	 * has been stored yet.
	 */
	private String version = "";
	private int count = 1;
	/**
	 * Shared login-state object. Logging out sets it to false.
	 */
	private LoginState loginState = LoginState.getLoginState();
	private boolean mScrolling = false;

	private RelativeLayout account_main_relativeLayout2;
	private LinearLayout account_main_zhanwei;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout attributes are not resolved against
		// container. The fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.account_main, null);
		view.setOnTouchListener(new MyTouchListener());
		// Created here because getDataByXutils shows and dismisses this dialog from its request
		// callbacks.
		dialog = new CustomProgressDialog(getActivity());
		initView();
		ctrlView();
		initData();
		return view;
	}

	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so start and end pair
		// up.
		MobclickAgent.onPageStart("MyAccount"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAccount");
	}

	private MyLinearLayout sudoku_LinearLayout;

	/**
	 * Must run before ctrlView and initData, because both use these fields.
	 */
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.account_main_imageView1);
		imageView1 = (ImageView) view
				.findViewById(R.id.account_main_imageView2);
		imageView2 = (ImageView) view
				.findViewById(R.id.account_main_imageView3);
		textView1 = (TextView) view.findViewById(R.id.account_main_textView1);
		textView2 = (TextView) view.findViewById(R.id.account_main_textView2);
		textView3 = (TextView) view.findViewById(R.id.account_main_textView3);
		textView4 = (TextView) view.findViewById(R.id.account_main_textView4);
		textView5 = (TextView) view.findViewById(R.id.account_main_textView5);
		delet = (ImageView) view.findViewById(R.id.account_main_button_delet);
		banbenID = (TextView) view
				.findViewById(R.id.account_main_textView_banbenID);
		gengxin = (ImageView) view
				.findViewById(R.id.account_main_imageView_gengxin);

		sudoku_LinearLayout = (MyLinearLayout) view
				.findViewById(R.id.account_main_sudoku_LinearLayout);
		sudoku_on = (TextView) view
				.findViewById(R.id.account_main_sudoku_on_TextView);
		sudoku_off = (TextView) view
				.findViewById(R.id.account_main_sudoku_off_TextView);
		account_main_relativeLayout2 = (RelativeLayout) view
				.findViewById(R.id.account_main_relativeLayout2);
		account_main_zhanwei = (LinearLayout) view
				.findViewById(R.id.account_main_zhanwei_relativeLayout);
	}

	/**
	 * The avatar, password row, imageView4, logout and update views all route to onClick. Sliding
	 * right-to-left does the same as tapping sudoku_on, and left-to-right the same as tapping
	 * sudoku_off.
	 */
	private void ctrlView() {
		view.findViewById(R.id.account_main_imageView1).setOnClickListener(
				this);
		view.findViewById(R.id.account_main_imageView2).setOnClickListener(
				this);
		view.findViewById(R.id.account_main_imageView4).setOnClickListener(
				this);
		delet.setOnClickListener(this);
		gengxin.setOnClickListener(this);

		sudoku_LinearLayout
				.setmSetOnSlideListener(new MyLinearLayout.setOnSlideListener() {

					@Override
					public void onRightToLeftSlide() {
						oppenSudoku();
					}

					@Override
					public void onLeftToRightSlide() {
						offSudoku();
					}
				});
		sudoku_on.setOnClickListener(this);
		sudoku_off.setOnClickListener(this);

	}

	/**
	 * Loads the user's values and fills the views. The version shown comes from CustTd.BANBEN_ID
	 * when set, otherwise from the cached "version" preference. When neither exists, initb is
	 * called, and on that first fetch it only stores the server's version.
	 */
	private void initData() {
		SharedPreferences user = getActivity().getSharedPreferences("user.xml",
				Context.MODE_PRIVATE);
		name = user.getString("name", "");
		pwd = user.getString("pwd", "");
		setPwdImage(pwd, imageView2);
		fileIsExists();
		setPwdState();

		textView1.setText(CustTd.USER_NAME);// 账号
		LogTools.e("name-->>", CustTd.USER_NAME);
		textView2.setText(CustTd.REAL_NAME);// 姓名
		// The phone number is shown only when it is non-null and at least 11 characters long;
		// otherwise textView4 keeps whatever text it had.
		if (null != CustTd.PHONE_NUM) {
			if (CustTd.PHONE_NUM.length() >= 11) {
				textView4.setText(SetPhoneNumber.setPhone(CustTd.PHONE_NUM));// 电话
			}
		}
		if (null == CustTd.BANBEN_ID) {
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("version", Context.MODE_PRIVATE);
			version = sharedPreferences.getString("version", "");
			if (version.equals("")) {
				initb();
			} else {
				banbenID.setText(version);
			}
		} else {
			banbenID.setText(CustTd.BANBEN_ID);// 版本号
		}

	}

	/**
	 * Reads the per-user file named CustTd.USER_NAME + "123.xml". A non-empty "password" marks the
	 * password as set; this drives the label, the icon, the setPwd flag and the placeholder
	 * weight. Weight 2 instead of 1 lets the placeholder fill the space left when relativeLayout2
	 * is hidden.
	 */
	public void setPwdState() {
		SharedPreferences sph = getActivity()
				.getSharedPreferences(CustTd.USER_NAME + "123.xml",
						Context.MODE_PRIVATE);
		String pwd = sph.getString("password", "");
		boolean sudoku_status = sph.getBoolean("sudoku_status", false);
		if (!pwd.equals("")) {
			textView5.setText("已设定");
			imageView1.setImageResource(R.drawable.chenge);
			setPwd = true;
			sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_on);
			account_main_relativeLayout2.setVisibility(View.VISIBLE);
			account_main_zhanwei
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		} else {
			textView5.setText("未设定");
			imageView1.setImageResource(R.drawable.admini);
			setPwd = false;
			sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_off);
			account_main_relativeLayout2.setVisibility(View.GONE);
			account_main_zhanwei
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 0, 2));
		}
		// Runs after the password branch and overrides its background and visibility. Example:
		// password "x" with sudoku_status false shows "已设定" and weight 1, yet the off background
		// and a hidden relativeLayout2.
		if (sudoku_status) {
			sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_on);
			account_main_relativeLayout2.setVisibility(View.VISIBLE);
		} else {
			sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_off);
			account_main_relativeLayout2.setVisibility(View.GONE);
		}

	}

	// 修改安全级别显示
	public void setPwdImage(String password, ImageView pwdView) {
		int num = 0;

		if (password != null && !password.equals("")) {
			if (IsLetterDigit.isDigit(password)) {
				num += 1;
			}
			if (IsLetterDigit.isLetter(password)) {
				num += 1;
			}
			if (IsLetterDigit.isRegex(password)) {
				num += 1;
			}
		}
		LogTools.e("num-->>>>", num + "");
		if (num == 0) {
			pwdView.setImageResource(R.drawable.security_low);
		} else if (num == 1) {
			pwdView.setImageResource(R.drawable.security_low);
		} else if (num == 2) {
			pwdView.setImageResource(R.drawable.security_safe);
		} else {
			pwdView.setImageResource(R.drawable.security_hight);
		}
	}

	/** 判断文件是否存在 */
	public void fileIsExists() {
		File f = null;
		try {
			f = new File(Environment.getExternalStorageDirectory()
					+ "/ccbtrust/", name + "jianxinxintuo_head.jpg");
			f.exists();
		} catch (Exception e) {

		}
		bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		if (null != bitmap)
			imageView.setImageBitmap(toRoundBitmap(bitmap));
	}

	protected SharedPreferences getSharedPreferences(String string,
			int mode) {
		return null;
	}

	@Override
	public void onClick(View view) {
		getFragmentManager().beginTransaction();
		switch (view.getId()) {
		case R.id.account_main_imageView1:
			Intent intent = new Intent(getActivity(), HeadActivity.class);
			startActivity(intent);
			// Registers a listener with HeadActivity after starting it. The callback reloads the
			// image from the saved file through fileIsExists, which replaces bitmap, so the avatar
			// shown always comes from disk and not directly from bt.
			HeadActivity.newBitMap(new HeadActivity.HeadActivityListener() {

				@Override
				public void customFragmentEvent(Bitmap bt) {
					bitmap = bt;
					fileIsExists();
				}
			});
			break;
		case R.id.account_main_imageView2:
			// setPwd was set by setPwdState. With a local password already set, the user goes to
			// ChangePwdActivity; otherwise to SetPwdActivity.
			if (setPwd == true) {
				Intent intent3 = new Intent(getActivity(),
						ChangePwdActivity.class);
				startActivity(intent3);
			} else {
				Intent intent2 = new Intent(getActivity(), SetPwdActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.account_main_imageView4:
			Intent intent4 = new Intent(getActivity(),
					ChongZhiPwdFragment.class);
			startActivity(intent4);
			break;
		// Clears all of "user.xml", including name and pwd, plus the in-memory user name, customer id, token
		// and login state. CLEAR_TOP together with finish() leaves LoginActivity on top.
		case R.id.account_main_button_delet:
			SharedPreferences sph = getActivity().getSharedPreferences(
					"user.xml", Context.MODE_PRIVATE);
			sph.edit().clear().commit();
			CustTd.USER_NAME = "";
			CustTd.CUST_ID = "";
			CustTd.Token = "";
			loginState.setLs(false);
			Intent intent5 = new Intent(getActivity(), LoginActivity.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent5.putExtra("huodongOrNo", "6");
			startActivity(intent5);
			getActivity().finish();
			break;
		// A manual check also goes through initb. If no version is cached, this tap only stores
		// the server's version and shows no prompt.
		case R.id.account_main_imageView_gengxin:
			initb();
			break;
		case R.id.account_main_sudoku_on_TextView:
			oppenSudoku();
			break;
		case R.id.account_main_sudoku_off_TextView:
			offSudoku();
			break;
		default:
			break;
		}

	}

	/**
	 * Takes the user name from "USER_NAME.xml", whereas setPwdState uses CustTd.USER_NAME. The
	 * setting only carries over when both name the same "123.xml" file. commit writes
	 * synchronously before the views switch to the same "on" look that setPwdState uses.
	 */
	private void oppenSudoku() {
		String USER_NAME = getActivity().getSharedPreferences("USER_NAME.xml",
				Context.MODE_PRIVATE).getString("USER_NAME", "");
		SharedPreferences sp = getActivity().getSharedPreferences(USER_NAME
				+ "123.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("sudoku_status", true);
		et.commit();

		sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_on);
		account_main_relativeLayout2.setVisibility(View.VISIBLE);
		account_main_zhanwei.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
	}

	/**
	 * Besides turning sudoku_status off, this also clears "password". After the initData refresh,
	 * setPwdState therefore shows "未设定", and the password row opens SetPwdActivity.
	 */
	private void offSudoku() {

		String USER_NAME = getActivity().getSharedPreferences("USER_NAME.xml",
				Context.MODE_PRIVATE).getString("USER_NAME", "");

		SharedPreferences sp = getActivity().getSharedPreferences(
				USER_NAME + "123.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("sudoku_status", false);
		et.putString("password", "");
		et.commit();

		sudoku_LinearLayout.setBackgroundResource(R.drawable.btn_gn_off);
		account_main_relativeLayout2.setVisibility(View.GONE);
		account_main_zhanwei.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 2));
		// 做一次刷新
		initData();
	}

	/**
	 * Sends a GET to URLCity.upadate. The reply must be JSON whose "data" field is a string
	 * holding another JSON object with "apkversion" and "apkurl". A JSONException is printed and
	 * dropped, and a network failure is only logged.
	 */
	private void initb() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, URLCity.upadate,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					public void onLoading(long total, long current,
							boolean isUploading) {
						LogTools.v("TAHG", "0kkkkkkk3");
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("-initb-->", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							final String string = json.getString("data");
							JSONObject jsonObjectdata = new JSONObject(string);
							String new_banbenhao = jsonObjectdata
									.getString("apkversion");
							String apkUrl = jsonObjectdata.getString("apkurl");
							SharedPreferences sharedPreferences = getActivity()
									.getSharedPreferences("version",
											Context.MODE_PRIVATE);
							version = sharedPreferences.getString("version",
									"");
							LogTools.e("旧--新版本号", version + "-----"
									+ new_banbenhao);
							// With no cached version, the server's version is stored and nothing
							// else happens. Otherwise the two are compared. Example: cached
							// "1.2.3" and server "1.3.0" shows the update prompt; equal versions
							// show the "latest version" toast.
							if (version.equals("")) {
								SharedPreferences.Editor edit = sharedPreferences.edit();
								edit.putString("version", new_banbenhao);
								edit.commit();
							} else {
								if (compareBanBenID(version, new_banbenhao)) {// 需要更新
									gengXinChoice(apkUrl, new_banbenhao);
								} else {
									Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("-initb-->", "0kkkkkkk4" + msg);
					}
				});
	}

	/*
	 * 比较版本号
	 * 
	 * @return boolean
	 */
	public boolean compareBanBenID(String version, String new_banbenhao) {
		boolean compare = false;
		String[] versions = version.split("\\."); // 旧版本号对比数组
		String[] new_banbenhaos = new_banbenhao.split("\\."); // 新版本号拆分成每位的数组

		LogTools.e("-版本号数组->", new_banbenhaos.length + "----" + versions.length);
		LogTools.e("-版本号数组[0]->", new_banbenhaos[0] + "----" + versions[0]);
		LogTools.e("-版本号数组[1]->", new_banbenhaos[1] + "----" + versions[1]);
		LogTools.e("-版本号数组[2]->", new_banbenhaos[2] + "----" + versions[2]);

		if ((Integer.parseInt(versions[0])) < (Integer
				.parseInt(new_banbenhaos[0]))) {
			compare = true;
		} else if ((Integer.parseInt(versions[0])) == (Integer
				.parseInt(new_banbenhaos[0]))) {
			if ((Integer.parseInt(versions[1])) < (Integer
					.parseInt(new_banbenhaos[1]))) {
				compare = true;
			} else if ((Integer.parseInt(versions[1])) == (Integer
					.parseInt(new_banbenhaos[1]))) {
				if ((Integer.parseInt(versions[2])) < (Integer
						.parseInt(new_banbenhaos[2]))) {
					compare = true;
				}
			}
		}
		return compare;
	}

	/**
	 * "是" starts downLoadApk with the URL. "否" has a null listener, so it only closes the dialog.
	 */
	public void gengXinChoice(final String apkUrl, String new_banbenhao) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("检测到新版本   " + new_banbenhao).setMessage("是否更新？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				downLoadApk(apkUrl);
			}
		})
				.setNegativeButton("否", null).show();
	}

	/**
	 * The thread goes in a one-element array because the cancel button's listener is built before
	 * the thread exists, and an anonymous class can only capture final locals. The dialog can't be
	 * cancelled by touch or back; the button is the only way out.
	 */
	protected void downLoadApk(final String apkUrl) {
		final ProgressDialog pd;
		final Thread[] download = new Thread[1];
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新，请勿进行其它操作,请稍候……");
		pd.setButton("取消下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				pd.dismiss();
				// 中断下载线程：停止下载，也不再安装
				download[0].interrupt();
			}
		});

		pd.setCanceledOnTouchOutside(false);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setProgress(100);
		pd.show();

		// The download blocks, so it runs on its own thread. Any exception from the download, the
		// 3000 ms sleep or the check is printed and ends this attempt; after a cancel the sleep
		// throws, so nothing is installed.
		download[0] = new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(apkUrl, pd);
					pd.dismiss(); // 结束掉进度条对话框
					sleep(3000);
					if (isSignedAsThisApp(file)) {
						installApk(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		download[0].start();
	}

	/**
	 * Compares the downloaded archive with the installed app. It returns true only when the
	 * package names match and the signature arrays are equal element by element and in order. It
	 * returns false for a null context (a detached fragment), a null file, an archive the package
	 * manager can't parse, or one with no signatures.
	 */
	private boolean isSignedAsThisApp(File file) {
		Context context = getActivity();
		if (context == null || file == null) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer through ACTION_VIEW with the APK MIME type and a file
	 * URI.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Crops a square and masks it to a circle. For a tall or square image, the square is the top
	 * width×width region. For a wide image, a centred square is used. Example: 200×100 gives clip
	 * 50, src (50,0,150,100), a 100×100 output and a circle of radius 50 centred at (50,50). For
	 * 100×200, src is (0,0,100,100). roundPx comes from int division, so a width of 101 gives a
	 * radius of 50.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);// 设置画笔无锯齿
		// Clears the canvas to transparent and then draws an opaque circle. SRC_IN keeps bitmap
		// pixels only where the circle was drawn, so the corners stay transparent. The circle must
		// therefore be drawn before the bitmap.
		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		paint.setColor(color);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);// 画圆，参数为圆心坐标和半径
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
		return output;
	}

	private HttpUtils httpUtils;
	private CustomProgressDialog dialog;
	/**
	 * Set only from the request callbacks: the "data" string of a successful findCustomer reply,
	 * or null after a failure.
	 */
	String xmlString = null;

	/**
	 * Requests findCustomer, with a body built from CustTd.CUST_ID by getxmlRequestbBuffer.
	 */
	public void loginUtils() {
		xmlString = getDataByXutils(getActivity(),
				"CustomerInfoQueryService", "findCustomer",
				new String(getxmlRequestbBuffer())); // 创建线程去请求网络

	}

	/**
	 * POSTs to XutilsData.URL with params from GetRequestParams. send is asynchronous: onStart
	 * shows the dialog, and both onSuccess and onFailure dismiss it once the reply arrives.
	 */
	public String getDataByXutils(final Context context, String interfaceName,
			String method, String content) {
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						LogTools.e("==login===", "==错误信息打印==="
								+ error.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// 返回结果含有token，不写入日志
						LogTools.e("==login===", "==请求到的结果是===");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The token is read before "code" is checked, so it is stored even
							// when the call reports a non-zero code. A missing "token" throws
							// JSONException and skips parsing.
							CustTd.Token = jsonObject.getString("token");

							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								// Walks the XML pull events. Each START_TAG whose name matches is
								// copied into a CustTd field, and other tags are passed over.
								// nextText leaves the parser on the matching END_TAG, so next()
								// moves on to the following element.
								if (xmlString != null) {// 解析XML格式的data
									try {
										String name = "123.xml";
										XmlPullParser parser = Xml
												.newPullParser();
										parser.setInput(new StringReader(
												xmlString)); // 获取到接口返回来的数据
										int eventType = parser.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												if ("RtnCode".equals(parser
														.getName())) {
													// 返回码未做判断
													parser.nextText();
												} else if ("CustId"
														.equals(parser
																.getName())) {
													CustTd.CUST_ID = parser
															.nextText();
												} else if ("CustName"
														.equals(parser
																.getName())) {
													CustTd.REAL_NAME = parser
															.nextText();
												} else if ("MobilePhone"
														.equals(parser
																.getName())) {
													CustTd.PHONE_NUM = parser
															.nextText();
												} else if ("Role".equals(parser
														.getName())) {
													CustTd.ROLE = parser
															.nextText();
												} else if ("UserName"
														.equals(parser
																.getName())) {
													// The user name is written as "name" to both
													// "123.xml" and "user.xml" and also to
													// CustTd.USER_NAME. The local name here is
													// "123.xml", not the field of the same name.
													String userName = parser
															.nextText();
													SharedPreferences sph = getActivity()
															.getSharedPreferences(
																	name,
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor ed = sph.edit();
													ed.putString("name",
															userName);
													ed.commit();

													SharedPreferences sharedPreferences = getActivity()
															.getSharedPreferences(
																	"user.xml",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = sharedPreferences
															.edit();
													editor.putString(
															"name",
															userName);
													editor.commit();

													CustTd.USER_NAME = userName;
												}
												break;
											default:
												break;
											}
											eventType = parser.next(); // 获取下一个事件类型
										}
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a non-"0" code, a JSON error or an XML error as well, so
						// the dialog closes on every successful HTTP reply.
						dialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("==login===", "==开始请求数据了==");
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs the percentage as 100*current/total in long arithmetic. Example:
						// 512 of 2048 bytes logs 25.
						LogTools
								.e("==login===", "==请求数据的过程==" + 100 * current
										/ total);
					}

				});
		return xmlString;
	}

	/**
	 * Starts from the WebRequestHead header for CustomerInfoQueryService and appends the CustId
	 * element with CustTd.CUST_ID as it is at call time. Then it appends the closing body and
	 * message tags.
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webrequest = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webrequest
				.getHandInfo("CustomerInfoQueryService");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}
}
