/*
 * Signs a user in with two chained requests and then opens the main screen. A button click builds
 * an XML login message and posts it. The reply is a JSON envelope whose data field holds an XML
 * document: a success code saves the typed credentials, and a UserName tag starts a second,
 * customer-info request. That second reply fills static fields on CustTd, stores per-user
 * credentials and starts MainActivity with a tab number chosen through setData. Both requests
 * share the progress dialog and the xmlString field, and the saved name and password are read back
 * into the fields the next time the view is created.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 账户登录界面
 */
public class AccountLoginFragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener {

	private Button loginButton;
	private TextView forgeTextView, loginTextView, wrongView;
	private ImageView imageView;
	private Bitmap bitmap;
	private ForgetFragment forgetFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private HttpUtils httpUtils;
	private View view;
	private EditText editText1, editText2;
	/**
	 * Shared by both requests: it is shown when login starts, stays up through a successful login,
	 * and is dismissed by the customer-info reply or by any failure branch.
	 */
	private CustomProgressDialog dialog;
	private String msg = null;
	/**
	 * Process-wide login flag object; it is set true only once the login reply carries RtnCode
	 * 0000.
	 */
	private LoginState loginState = LoginState.getLoginState();
	/**
	 * Written by both callbacks, so it holds the data of whichever reply was handled last; it is
	 * null after a network failure.
	 */
	String xmlString = null;
	private boolean huodongstate;// 判断登录时是否有活动

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account_login_account, null);
		// The root consumes every touch because onTouch returns true, so touches do not fall
		// through to views beneath this fragment.
		view.setOnTouchListener(this);
		// initView must run before firstLogin, because firstLogin writes into the edit texts that
		// initView looks up.
		initView();
		firstLogin();
		initCtrl();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计分析
		MobclickAgent.onPageStart("AccountLogin");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计分析
		MobclickAgent.onPageEnd("AccountLogin");
	}

	// 加载已保存的用户名和密码
	private void firstLogin() {

		// Prefills the fields from user.xml, which a successful login reply writes; absent keys
		// give empty strings, so a first run shows blank fields.
		SharedPreferences sph = getActivity().getSharedPreferences("user.xml",
				Context.MODE_PRIVATE);
		if (sph != null) {
			String name = sph.getString("name", "");
			String pwd = sph.getString("pwd", "");
			editText1.setText(name);
			editText2.setText(pwd);
		}
	}

	/**
	 * 初始化方法
	 */
	private void initView() {
		dialog = new CustomProgressDialog(getActivity());
		httpUtils = new HttpUtils();
		imageView = (ImageView) view
				.findViewById(R.id.account_login_account_imageView1);
		editText1 = (EditText) view
				.findViewById(R.id.account_login_account_editText1);
		editText2 = (EditText) view
				.findViewById(R.id.account_login_account_editText2);
		loginButton = (Button) view
				.findViewById(R.id.account_login_account_button1);
		forgeTextView = (TextView) view
				.findViewById(R.id.account_login_account_textView1);
		loginTextView = (TextView) view
				.findViewById(R.id.account_login_account_textView2);
		wrongView = (TextView) view.findViewById(R.id.login_textView_wrong);
	}

	/**
	 * 注册点击事件
	 */
	private void initCtrl() {
		loginButton.setOnClickListener(this);
		forgeTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View arg0) {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		int id = arg0.getId();
		// Only the login button sends a request; the two text links just start other screens by
		// Intent.
		if (id == R.id.account_login_account_button1) {
			loginUtils();
		} else if (id == R.id.account_login_account_textView1) {
			Intent intent = new Intent(getActivity(),
					com.pelvolix.jianxin.fragment.loginfragment.ForgetFragment.class);
			startActivity(intent);
		} else if (id == R.id.account_login_account_textView2) {
			Intent intent1 = new Intent(getActivity(),
					com.pelvolix.jianxin.loginactivity.AccountLoginRegister.class);
			startActivity(intent1);
		}

	}

	/**
	 * 登录
	 */
	public void loginUtils() {
		// The request body is the XML from getxmlRequestbBuffer; the value assigned here is not
		// the reply, which only arrives later in the callbacks.
		xmlString = getDataByXutils(getActivity(), "AuthinfoVerifyService",
				"verifyAuthinfo", new String(getxmlRequestbBuffer()));
	}

	/**
	 * send returns before the reply arrives, so the returned string is xmlString as it stood at
	 * that point; the real handling happens in onSuccess and onFailure.
	 */
	public String getDataByXutils(final Context context,
			String interfaceName, String method, String content) {
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(
				interfaceName, method, content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==login===", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						LogTools.e("==login===", "==请求到的结果是===" + result);
						XmlPullParser parser = Xml.newPullParser();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// token and code are read before the code check, so a reply missing
							// either key falls into the JSONException catch, which only prints the
							// trace.
							CustTd.Token = jsonObject.getString("token");
							String code = jsonObject.getString("code");
							jsonObject.getString("msg");
							// code 0 means data holds an XML document to parse; any other code
							// shows the error label for two seconds.
							if (code.equals("0")) {
								xmlString = jsonObject.getString("data");

								if (xmlString != null) {
									int eventType;

									try {
										parser.setInput(new StringReader(xmlString));
										eventType = parser.getEventType();

										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											// Only start tags are examined; nextText consumes the
											// element's text and moves to its end tag, so the
											// following next() continues after that element.
											case XmlPullParser.START_TAG:
												if ("RtnCode".equals(parser
														.getName())) {
													if (parser.nextText()
															.equals("0000")) {
														loginState.setLs(true);
														SharedPreferences sharedPreferences = getActivity()
																.getSharedPreferences(
																		"user.xml",
																		Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = sharedPreferences
																.edit();
														editor.putString(
																"name",
																editText1
																		.getText()
																		.toString());
														editor.putString(
																"pwd",
																editText2
																		.getText()
																		.toString());
														editor.commit();
													} else {
														// Rejected credentials: the error label appears, the
														// dialog closes, and a delayed task hides the label
														// after 2000 ms.
														wrongView
																.setVisibility(View.VISIBLE);
														if (dialog.isShowing()) {
															dialog.dismiss();
														}
														new Handler()
																.postDelayed(
																		new Runnable() {
																			@Override
																			public void run() {
																				wrongView
																						.setVisibility(View.GONE);
																			}
																		}, 2000);
													}
												} else if ("UserName"
														.equals(parser
																.getName())) {
													// The UserName tag starts the second request; that
													// request's XML reads CustTd.CUST_ID as it stands at
													// that moment, since this parse does not set it.
													CustTd.USER_NAME = parser
															.nextText();
													getUserInfoUtils();
												}
												break;
											}

											eventType = parser.next();
										}

									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}
							} else {
								wrongView.setVisibility(View.VISIBLE);
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										wrongView.setVisibility(View.GONE);
									}
								}, 2000);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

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
						// Percent of bytes transferred, used for logging only; for example, 512 of
						// 2048 gives 25.
						long x = (100 * current) / total;
						LogTools.e("==login===", "==请求数据的过程==" + x);
					}
				});
		return xmlString;
	}

	/**
	 * 登录请求
	 * 
	 * @return
	 */
	private StringBuffer getxmlRequestbBuffer() {
		// WebRequestHead supplies the opening of the message for the named service; this method
		// appends the body fields and then closes the body and message tags. htmlEncode escapes
		// characters such as < and & so typed text keeps the XML well formed.
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("AuthinfoVerifyService");

		xmlRequestbBuffer.append("<PassWord>"
				+ TextUtils.htmlEncode(editText2.getText().toString()) + "</PassWord>\n");

		xmlRequestbBuffer.append("<UserName>" + TextUtils.htmlEncode(editText1.getText().toString())
				+ "</UserName>\n");
		// LoginIP is always sent empty.
		xmlRequestbBuffer.append("<LoginIP></LoginIP>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");

		return xmlRequestbBuffer;
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfoUtils() {
		// Called from inside the login reply's parse loop; because the send is asynchronous, that
		// loop keeps parsing while this request runs.
		xmlString = getUserInfoByXutils(getActivity(),
				"CustomerInfoQueryService", "findCustomer", new String(
						getUserInfoxmlRequestbBuffer()));
	}

	public String getUserInfoByXutils(final Context context,
			String interfaceName, String method, String content) {
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(
				interfaceName, method, content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==UserInfo===", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						LogTools.e("==UserInfo===", "==请求到的结果是===" + result);
						// This reply ends the chain, so the dialog closes before parsing, whatever
						// the result.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						XmlPullParser parser = Xml.newPullParser();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									int eventType;

									try {
										parser.setInput(new StringReader(xmlString));
										eventType = parser.getEventType();

										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												if ("RtnCode".equals(parser
														.getName())) {
													// RtnCode 0000 opens MainActivity with num 5 when
													// setData(true) was called and 1 otherwise, then
													// finishes the host activity; the loop keeps
													// running, so tags after RtnCode are still stored.
													if (parser.nextText()
															.equals("0000")) {
														Intent intent = new Intent(
																getActivity(),
																com.pelvolix.jianxin.MainActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														if (huodongstate) {
															intent.putExtra(
																	"num", 5);
														}else{
															intent.putExtra(
																	"num", 1);
														}
														startActivity(intent);
														getActivity().finish();

													}
												} else if ("CustId"
														.equals(parser
																.getName())) {
													// Both customer id fields receive the same value.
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
																.getName())) {
													// The name is saved to USER_NAME.xml, and the typed
													// credentials go to a file named after it; for
													// example, user alice gives alice123.xml.
													CustTd.USER_NAME = parser
															.nextText();
													// 保存用户名
													SharedPreferences sp = getActivity()
															.getSharedPreferences(
																	"USER_NAME.xml",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor epd = sp.edit();
													epd.putString("USER_NAME",
															CustTd.USER_NAME);
													epd.commit();
													// 按用户名保存账号和密码
													SharedPreferences sph = getActivity()
															.getSharedPreferences(
																	CustTd.USER_NAME
																			+ "123.xml",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = sph.edit();
													editor.putString("name",
															editText1
																	.getText()
																	.toString());
													editor.putString("pwd",
															editText2
																	.getText()
																	.toString());
													editor.commit();

												} else if ("IdNo".equals(parser
														.getName())) {
													CustTd.USER_IDNO = parser
															.nextText();
												}

												break;
											}
											eventType = parser.next();
										}

									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}
							} else {
								if (dialog.isShowing()) {
									dialog.dismiss();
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
						// The login request normally leaves the dialog showing, so it is shown
						// again only if it was closed.
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						long x = (100 * current) / total;
						LogTools.e("==UserInfo===", "==请求数据的过程==" + x);
					}
				});
		return xmlString;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	private StringBuffer getUserInfoxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("CustomerInfoQueryService");

		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");

		return xmlRequestbBuffer;
	}

	// 从本地文件加载圆形头像
	public void fileIsExists() {
		// Decodes a fixed head image path; a missing or unreadable file makes decodeFile return
		// null, which leaves the image view unchanged.
		File f = null;
		try {
			f = new File("/mnt/sdcard/", "jianxinxintuo_head.jpg");
			f.exists();
		} catch (Exception e) {
		}
		bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		if (bitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(bitmap));
		}
	}

	// 圆形头像绘制
	public Bitmap toRoundBitmap(Bitmap bitmap) {

		// Crops a square and masks it to a circle. A 200x100 bitmap takes the else branch: clip is
		// 50, the source rect runs from 50,0 to 150,100, and the output is 100x100 with radius 50.
		// A portrait bitmap keeps its top square instead.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division happens before widening to float: a width of 101 gives a radius of
			// 50.
			roundPx = width / 2;

			left = 0;
			top = 0;
			right = width;
			bottom = width;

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

		paint.setAntiAlias(true);

		// The background is fully transparent, so pixels outside the circle stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// 能够将画的内容呈现在bitmap上
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the grey color serves
		// only as a mask and never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Only affects which num MainActivity receives if it is called before the customer-info reply
	 * arrives.
	 */
	public void setData(boolean huodongOrNo) {
		huodongstate = huodongOrNo;
	}
}
