/*
 * Home screen that shows one news item and four image buttons, and decides where the user goes
 * next. onCreate first reads saved credentials. If both are present it posts an auto-login
 * request, and the redirect for the intent's huodong_state flag waits until that request answers;
 * otherwise the flag is checked at once. A successful login reply that names a user starts a
 * second request, which fills CustTd's static fields. The news panel and the detail panels are
 * switched by arrow clicks or vertical swipes, which share the x1/y1 start coordinates. Image
 * clicks go to MainActivity when logged in and to LoginActivity otherwise, and transparent pixels
 * swallow touches.
 */
package com.pelvolix.jianxin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeActivity extends MyActivity implements OnClickListener {
	private TextView textView1;
	private TextView textView2;
	private ImageView imageView1, imageView2, imageView4, imageView5;
	private ImageView down;
	private LinearLayout scrollView;

	private ImageView home_up;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private HttpUtils httpUtils;
	private WebView webView;
	/**
	 * Read once from the launching intent and false when absent; when true, huodong() sends the
	 * user on with the number 5 instead of leaving them on this screen.
	 */
	private boolean huodong_state;
	private String html;

	private Bitmap bitmap1, bitmap2, bitmap4, bitmap5;
	/**
	 * Fetched when the activity is constructed; the login callback writes its flag, and the click
	 * handlers and huodong() read it.
	 */
	private LoginState loginState = LoginState.getLoginState();

	/**
	 * Used as the GET target by both initData() and getAboutTimeHtml(), so both read the same
	 * endpoint.
	 */
	private String URL = URLCity.City_URL_GetNews;
	/**
	 * Shared by both login callbacks and getUserInfoUtils(); each callback overwrites it with the
	 * "data" string of its own reply.
	 */
	String xmlString = null;// 网络请求结果
	/**
	 * Starts at 0, so on the first back press the current time minus 0 is far above 2000 and the
	 * toast is always shown first.
	 */
	long exitTime = 0;
	private Intent intent;
	/**
	 * Set by firstView() from preferences and read by getxmlRequestbBuffer(), so they must be
	 * filled before loginUtils() runs.
	 */
	private String name, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		intent = getIntent();
		if (intent != null) {
			// This must be read before firstView(), because firstView() may call huodong(), which
			// reads the flag right away.
			huodong_state = intent.getBooleanExtra("huodong_state", false);
		}
		// intentMain()/myLogin() call finish(), but finish() does not end onCreate. The views
		// below are still set up and the news request is still sent.
		firstView();
		initView();
		initData();
		// Must follow initView(), because it attaches listeners to views that initView() looks up.
		ctrlView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计 第一个参数是页面的名字，自定义
		MobclickAgent.onPageStart("HomeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		textView1 = (TextView) findViewById(R.id.home_textView1);
		textView2 = (TextView) findViewById(R.id.home_textView2);

		relativeLayout = (RelativeLayout) findViewById(R.id.homepage_RelativeLayout);
		linearLayout = (LinearLayout) findViewById(R.id.homepage_LinearLayout);
		scrollView = (LinearLayout) findViewById(R.id.homepage_ScrollView);
		down = (ImageView) findViewById(R.id.home_imageView_down);
		home_up = (ImageView) findViewById(R.id.home_up);

		webView = (WebView) findViewById(R.id.home_WebView);

		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// The alpha is set after the color so the WebView's background drawable is fully
		// transparent and the layout behind it shows through.
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		// 给HttpUtils设置超时时间和缓存
		httpUtils = new HttpUtils(1000);
		httpUtils.configTimeout(1000);
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		httpUtils.configSoTimeout(1 * 1000);
	}

	/**
	 * GETs the news JSON, for example {"data":{"newstitle":"T","newscontent":"<p>..</p>"}}. The
	 * same title goes into both text views and the content is rendered as HTML. A failed request
	 * is only logged, and a missing key throws JSONException, which is printed, so the views keep
	 * their layout text.
	 */
	private void initData() {
		// 首先是新闻
		httpUtils.send(HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=====", "==请求到的结果是===" + arg0.result);
				try {
					JSONObject jsonObject2 = new JSONObject(arg0.result)
							.getJSONObject("data");
					textView1.setText(jsonObject2.getString("newstitle"));
					textView2.setText(jsonObject2.getString("newstitle"));
					html = jsonObject2.getString("newscontent");
					// A null base URL makes the WebView load the markup under a blank origin.
					webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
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
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The percentage is integer math, for example current 50 of total 200 logs 25.
				LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
			}

		});

	}

	/**
	 * Shared by onTouchEvent and the two swipe listeners. Each handler records the start at
	 * ACTION_DOWN and compares at ACTION_UP, and only the vertical distance is ever compared.
	 */
	float x1, x2;
	float y1, y2;

	/**
	 * Handles touches that no child consumed. A downward drag of more than 50 px (y1=100, y2=180
	 * gives 80) hides the news panel and shows the detail panels, just like the down arrow.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 判断按下的坐标
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		// 判断抬起的坐标
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			if (y2 - y1 > 50) {
				scrollView.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
			}

		}

		return super.onTouchEvent(event);
	}

	private void ctrlView() {
		// 给上下箭头添加点击事件
		home_up.setOnClickListener(this);
		down.setOnClickListener(this);

		// 给详情页的内容添加个滑动的触屏事件
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 判断按下的坐标
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				// 判断抬起的坐标
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					if (y1 - y2 > 50) {
						relativeLayout.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
					}

				}

				return true;
			}
		});
		// 给新闻页的内容添加个滑动的触屏事件
		textView2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event2) {
				// 判断按下的坐标
				if (event2.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event2.getX();
					y1 = event2.getY();
				}
				// 判断抬起的坐标
				if (event2.getAction() == MotionEvent.ACTION_UP) {
					x2 = event2.getX();
					y2 = event2.getY();
					if (y2 - y1 > 50) {
						if (scrollView.getVisibility() != View.GONE) {
							scrollView.setVisibility(View.GONE);
						}
						if (relativeLayout.getVisibility() != View.VISIBLE) {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						if (linearLayout.getVisibility() != View.VISIBLE) {
							linearLayout.setVisibility(View.VISIBLE);
						}
					}

				}

				return true;
			}
		});
		// 首先获取控件
		imageView1 = (ImageView) findViewById(R.id.homepage_imageView1);
		imageView2 = (ImageView) findViewById(R.id.homepage_imageView2);
		imageView4 = (ImageView) findViewById(R.id.homepage_imageView4);
		imageView5 = (ImageView) findViewById(R.id.homepage_imageView5);
		// 获取图片的bitMap对象
		bitmap1 = ((BitmapDrawable) imageView1.getDrawable()).getBitmap();
		bitmap2 = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
		bitmap4 = ((BitmapDrawable) imageView4.getDrawable()).getBitmap();
		bitmap5 = ((BitmapDrawable) imageView5.getDrawable()).getBitmap();

		// Number mapping: imageView1 sends 4, imageView2 sends 1, imageView4 sends 2, imageView5
		// sends 3. huodong() uses 5.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTools.e("Test", "点击");
				if (loginState.getLs()) {// 已经登陆
					intentMain(4);
				} else {
					myLogin(4);
				}

			}
		});

		// The touch listener runs before the view's own click handling. Returning true on a
		// transparent pixel consumes the touch so onClick never fires, and false lets the normal
		// click go through. Touch coordinates are compared to bitmap pixels directly, so the hit
		// test matches only when the image is drawn unscaled from the view's top-left corner.
		imageView1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 得到点击时候的颜色
				int color = pixelAt(bitmap1, event);
				if (color == Color.TRANSPARENT) {
					return true;// 透明区域 拦截事件 不触发点击
				}

				return false;
			}
		});
		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTools.e("Test", "点击");
				if (loginState.getLs()) {// 已经登陆
					intentMain(1);
				} else {
					myLogin(1);
				}

			}
		});
		// 给imageView添加触摸事件 透明区域不响应点击
		imageView2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 得到点击时候的颜色
				int color = pixelAt(bitmap2, event);
				if (color == Color.TRANSPARENT) {
					return true;// 透明区域 拦截事件 不触发点击
				}

				return false;
			}
		});

		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTools.e("Test", "点击");
				if (loginState.getLs()) {// 已经登陆
					intentMain(2);
				} else {
					myLogin(2);
				}
			}
		});
		// 给imageView添加触摸事件 透明区域不响应点击
		imageView4.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 得到点击时候的颜色
				int color = pixelAt(bitmap4, event);
				if (color == Color.TRANSPARENT) {
					return true;// 透明区域 拦截事件 不触发点击
				}

				return false;
			}
		});
		imageView5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTools.e("Test", "点击");
				if (loginState.getLs()) {// 已经登陆
					intentMain(3);
				} else {
					myLogin(3);
				}
			}
		});
		// 给imageView添加触摸事件 透明区域不响应点击
		imageView5.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 得到点击时候的颜色
				int color = pixelAt(bitmap5, event);
				if (color == Color.TRANSPARENT) {
					return true;// 透明区域 拦截事件 不触发点击
				}

				return false;
			}
		});
	}

	/**
	 * 读取保存的用户名和密码 有则自动登陆
	 */
	private void firstView() {
		// The default "" makes a missing key count as absent, so both the name and the password
		// must be stored for auto-login to start.
		SharedPreferences sph = getSharedPreferences("user.xml", MODE_PRIVATE);
		if (sph != null) {
			name = sph.getString("name", "");
			pwd = sph.getString("pwd", "");
			if (!name.equals("") && !pwd.equals("")) {
				// 说明用户名和密码不为空 此时应该进行 登陆验证，从活动快讯进入时等登陆结果再跳转
				loginUtils();
				// Returning here skips huodong(). The login callback calls it on both success and
				// failure, so the redirect waits for the login answer.
				return;
			}

		}

		huodong();
	}

	/**
	 * 从活动快讯进入：已登陆进主界面，否则去登陆
	 */
	private void huodong() {
		// Does nothing when the flag is false, so the user stays on the home screen.
		if (huodong_state) {
			if (loginState.getLs()) {// 已经登陆
				intentMain(5);
			} else {
				myLogin(5);
			}
		}
	}

	/**
	 * 自动登陆
	 */
	public void loginUtils() {
		getDataByXutils(HomeActivity.this, "AuthinfoVerifyService",
				"verifyAuthinfo", new String(getxmlRequestbBuffer()));
	}

	/**
	 * 拼接请求参数
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo(
				"AuthinfoVerifyService");
		// htmlEncode escapes markup characters, so a password such as a<b is sent as a&lt;b and
		// cannot break the XML. The password comes before the user name, and LoginIP is left
		// empty.
		xmlRequestbBuffer.append("<PassWord>" + TextUtils.htmlEncode(pwd) + "</PassWord>\n");
		xmlRequestbBuffer.append("<UserName>" + TextUtils.htmlEncode(name) + "</UserName>\n");
		xmlRequestbBuffer.append("<LoginIP></LoginIP>\n");
		// These closing tags assume that the buffer returned by getHandInfo has already opened
		// body and message elements.
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");

		return xmlRequestbBuffer;
	}

	/**
	 * 使用xutils 请求网络数据
	 * 
	 * @param context
	 */
	public void getDataByXutils(final Context context, String interfaceName,
			String method, String content) {
		// A fresh default instance, separate from the 1-second one in initView.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		httpUtils.send(HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						// Even when the request fails, the redirect check still runs, using
						// whatever login state is already held.
						huodong();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(arg0.result);
							// 拿出token全部替换
							CustTd.Token = jsonObject.getString("token");
							if (jsonObject.getString("code").equals("0")) {// 返回数据正常
								// 取出data
								xmlString = jsonObject.getString("data");
								// 判断是否为空
								if (xmlString == null
										|| xmlString.equals("null")) {// 数据为空
								} else {// 不为空
									// true:登陆成功 false：登陆失败
									try {
										// 获取到pull 的解析器
										XmlPullParser parser = Xml
												.newPullParser();
										parser.setInput(new StringReader(
												xmlString));
										// 获取事件类型
										int eventType = parser.getEventType();
										// 判断是否解析至文档的结尾
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:// 开始标签
												if ("RtnCode".equals(parser
														.getName())) {// 判断标签名称是否是RtnCode
													String text = parser
															.nextText();
													// Only "0000" marks the user as logged in, and any
													// other code marks them logged out. If the reply has
													// no RtnCode, the earlier state is kept.
													if (text.equals("0000")) {// 请求成功
														loginState.setLs(true);
													} else {// 结果有误
														loginState.setLs(false);
													}
												} else if ("UserName"
														.equals(parser
																.getName())) {
													// The user info request is sent as soon as this tag
													// is parsed. If UserName comes before RtnCode in the
													// XML, the request goes out before the login flag is
													// set.
													CustTd.USER_NAME = parser
															.nextText();
													getUserInfoUtils();

												}
												break;
											case XmlPullParser.END_TAG:// 结束标签
												break;
											case XmlPullParser.TEXT:// 文本内容
												break;
											}
											// 获取下一个事件类型
											eventType = parser.next();
										}// end while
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
						// Runs after parsing whatever the outcome, so the redirect uses the flag
						// just set. The user info request started above may still be in flight
						// when this activity finishes.
						huodong();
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
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The up arrow shows the news panel, and the down arrow shows the detail panels. These are
		// the same switches the swipe handlers make.
		switch (v.getId()) {
		case R.id.home_up: // 点击详情页的向上箭头
			relativeLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		case R.id.home_imageView_down:// 点击新闻页面的向下箭头
			scrollView.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);

			break;

		}

	}

	/**
	 * 触摸点的颜色，点在图片之外时不算透明
	 */
	private static int pixelAt(Bitmap bitmap, MotionEvent event) {
		// Coordinates are truncated to whole pixels. A point outside the bitmap returns 1, which
		// differs from Color.TRANSPARENT (0), so it counts as opaque. For example, on a 200x100
		// bitmap a touch at (250,40) returns 1 and the click goes through.
		int x = (int) event.getX(), y = (int) event.getY();
		return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()
				? bitmap.getPixel(x, y) : 1;
	}

	/**
	 * 跳转到主界面
	 * 
	 * @param num
	 */
	public void intentMain(int num) {
		Intent intent = new Intent(this, MainActivity.class);
		// The number is sent as an int. finish() removes this screen, so pressing back in
		// MainActivity does not return here.
		intent.putExtra("num", num);
		startActivity(intent);
		finish();
	}

	// 跳转到登陆页面
	public void myLogin(int num) {
		Intent intent = new Intent(this, LoginActivity.class);
		// Unlike intentMain, the number is sent as a String, so 4 becomes "4". The receiver must
		// read it with the String getter.
		intent.putExtra("huodongOrNo", num + "");
		startActivity(intent);
		finish();
	}

	/**
	 * GETs the same URL as the news request and stores the whole "data" value as a string in
	 * CustTd.TIME_HTML. Failures are silently ignored.
	 */
	private void getAboutTimeHtml() {
		HttpUtils hU = new HttpUtils();
		hU.send(HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=公司动态=", "==请求到的结果是===" + arg0.result);
				try {
					JSONObject jsonObject2 = new JSONObject(arg0.result);
					CustTd.TIME_HTML = jsonObject2.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=公司动态=", "==开始请求数据了==");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogTools.e("=公司动态=", "==请求数据的过程==" + current * 100 / total);
			}

		});
	}

	public void getUserInfoUtils() {
		// send() returns before any callback runs, so the value assigned here is whatever
		// xmlString held at call time. The callback later overwrites xmlString.
		xmlString = getUserInfoByXutils(HomeActivity.this,
				"CustomerInfoQueryService", "findCustomer", new String(
						getUserInfoxmlRequestbBuffer()));
	}

	/**
	 * 使用xutils 请求用户信息
	 * 
	 * @param context
	 */
	public String getUserInfoByXutils(final Context context,
			String interfaceName, String method, String content) {
		// Replaces the field with a default-configured instance, so from this point on httpUtils
		// no longer has the 1-second settings from initView.
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		httpUtils.send(HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==UserInfo===", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("==UserInfo===", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getString("code").equals("0")) {// 返回数据正常
								// 取出data
								xmlString = jsonObject.getString("data");
								// 判断是否为空
								if (xmlString == null) {// 返回数据为空
								} else {// 数据返回正常
									try {
										// 获取到pull 的解析器
										XmlPullParser parser = Xml
												.newPullParser();
										parser.setInput(new StringReader(
												xmlString));
										// 获取事件类型
										int eventType = parser.getEventType();
										// 判断是否解析至文档的结尾
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:// 开始标签
												if ("RtnCode".equals(parser
														.getName())) {// 判断标签名称是否是RtnCode
													String text = parser
															.nextText();
													// The return code is ignored, and the customer
													// fields below are copied whatever its value.
													if (text.equals("0000")) {// 请求成功

													} else {// 结果有误

													}
												} else if ("CustId"
														.equals(parser.getName())) {
													// The same customer id is written to both CUST_ID
													// and CUST_ID_Activity.
													CustTd.CUST_ID = CustTd.CUST_ID_Activity = parser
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
																.getName()))

												{
													CustTd.USER_NAME = parser
															.nextText();
												} else if ("IdNo".equals(parser
														.getName())) {
													CustTd.USER_IDNO = parser
															.nextText();
												}
												break;
											case XmlPullParser.END_TAG:// 结束标签
												break;
											case XmlPullParser.TEXT:// 文本内容
												break;
											}
											// 获取下一个事件类型
											eventType = parser.next();
										}// end while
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
					}

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("==UserInfo===", "==开始请求数据了==");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("==UserInfo===", "==请求数据的过程==" + current * 100
								/ total);
					}
				});
		return xmlString;

	}

	/**
	 * 拼接请求参数
	 */
	private StringBuffer getUserInfoxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo(
				"CustomerInfoQueryService");
		// The id is inserted without htmlEncode and uses CustTd.CUST_ID as it stands when the
		// buffer is built.
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press shows the toast and records the time. A second press within 2000 ms
			// exits; for example, presses at t=10000 and t=11500 differ by 1500 and the app quits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				// 清理图片的缓存
				BitMapxUtils.clearCache();

				this.onDestroy();
				// The analytics agent is told before System.exit ends the process, because no
				// further lifecycle callbacks run after that.
				MobclickAgent.onKillProcess(this); // 强制杀死调用
				System.exit(0);
			}
			// Returning true consumes every back press, so the default back action, which would
			// finish the activity, never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
