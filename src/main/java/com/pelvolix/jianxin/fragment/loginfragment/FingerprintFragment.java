/*
 * Logs a user in with a drawn gesture pattern and then loads their customer profile. The pattern
 * is compared with the "password" entry of a per-user preferences file whose name is built from
 * the USER_NAME saved in USER_NAME.xml. On a match, the same file's "name" and "pwd" are sent as
 * an AuthinfoVerifyService XML request whose JSON reply carries a token, a code and an XML data
 * payload. A UserName element in that payload triggers a CustomerInfoQueryService request, whose
 * reply fills CustTd's static profile fields and opens MainActivity. One progress dialog spans
 * both requests: the verify request shows it, and after a successful verify it stays up until the
 * customer query replies or fails.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvolix.jianxin.loginactivity.LocusPassWordView;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FingerprintFragment extends Fragment {
	private LocusPassWordView mPwdView;
	/**
	 * The object whose setLs(true) records a successful gesture login.
	 */
	private LoginState loginState = LoginState.getLoginState();
	private View view;
	private String USER_NAME;
	private String name;
	private String password;
	
	private CustomProgressDialog dialog;
	private HttpUtils httpUtils ;
	/**
	 * Written by both request callbacks with the raw data XML, and by the loginUtils and
	 * getUserInfoUtils assignments with the value returned before any reply, so its content
	 * depends on which ran last.
	 */
	String xmlString = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account_login_fingerprint, null);
		view.setOnTouchListener(new MyTouchListener());
		dialog = new CustomProgressDialog(getActivity());
		mPwdView = (LocusPassWordView) view.findViewById(R.id.mPassWordView);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"USER_NAME.xml", Context.MODE_PRIVATE);
		// With no saved name the default is empty, so the pattern file looked up in onComplete
		// becomes "123.xml".
		USER_NAME = preferences.getString("USER_NAME", "");
		
		CustTd.isSave = 1;
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				SharedPreferences pref = getActivity().getSharedPreferences(
						USER_NAME + "123.xml", Context.MODE_PRIVATE);
				String pwd = pref.getString("password", "");
				name = pref.getString("name", "");
				password = pref.getString("pwd", "");
				// An empty stored pattern means none was set, so the user is told to log in and
				// set one; only a non-empty exact match reaches the network login.
				if (pwd.length() != 0) {
					if (mPassword.equals(pwd)) {
						LogTools.e("-->>-", "chenggong");
						// name and password were just loaded from the preferences and
						// getxmlRequestbBuffer reads them, so they must be set before this call.
						loginUtils();
					} else {
						CustTd.isSave = 3;
						mPwdView.markError();
						Toast.makeText(getActivity(), "手势密码错误，请确认后再试一次",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CustTd.isSave = 1;
					LogTools.e("--<<-", "shibai");
					Toast.makeText(getActivity(), "您未设置手势密码，请登录后设置",
							Toast.LENGTH_SHORT).show();
					mPwdView.markError();
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fingerprint");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fingerprint");
	}
	/**
	 * 手势密码登录
	 * */
	public void loginUtils() {
		// The value assigned is whatever xmlString held when the request was queued; the real
		// payload is handled inside the callback.
		xmlString = getDataByXutils(getActivity(),
				"AuthinfoVerifyService", "verifyAuthinfo", new String(
						getxmlRequestbBuffer()));
	}

	public String getDataByXutils(final Context context, String serviceName,
			String methodName, String xmlData) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(serviceName,
				methodName, xmlData);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					// 请求失败会调用的方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印==="
								+ arg0.getMessage());
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					// 请求成功会调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A detached fragment has no activity, so the reply is dropped rather than
						// calling getSharedPreferences on null; the dialog is left as it is.
						if (getActivity() == null) {
							return;
						}
						// 返回的数据
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// The token is read before the code is checked, so every well-formed
							// reply replaces CustTd.Token, and a reply lacking "token" throws and
							// falls to the JSONException handler that dismisses the dialog.
							CustTd.Token = jsonObject.getString("token");
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser xmlPullParser = Xml
												.newPullParser();
										xmlPullParser
												.setInput(new StringReader(
														xmlString));
										int eventType = xmlPullParser
												.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT:
												// 一般不用对START_DOCUMENT做什么操作
												break;
											case XmlPullParser.START_TAG:
												// 判断当前标签是不是我们要解析的数据的标签
												if ("RtnCode"
														.equals(xmlPullParser
																.getName())) {
													// Alongside setting the login flag, copies the
													// gesture user's name and pwd into user.xml; the
													// dialog stays open for the customer query, while
													// any other RtnCode dismisses it.
													if (xmlPullParser
															.nextText().equals(
																	"0000")) {
														loginState.setLs(true);
														SharedPreferences preferences = getActivity()
																.getSharedPreferences(
																		"user.xml",
																		Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = preferences
																.edit();
														editor.putString("name",
																name);
														editor.putString("pwd",
																password);
														editor.commit();
													} else {
														if (dialog.isShowing()) {
															dialog.dismiss();
														}
													}
												} else if ("UserName"
														.equals(xmlPullParser
																.getName())) {
													// Elements are handled in document order, so the
													// customer query starts whenever UserName is
													// reached, even if RtnCode comes later or is not
													// "0000"; each UserName element starts its own
													// query.
													CustTd.USER_NAME = xmlPullParser
															.nextText();
													getUserInfoUtils();
												}

												break;
											case XmlPullParser.END_TAG:

												break;
											} // end inner switch
												// 处理完当前节点 指向下一个节点
											eventType = xmlPullParser.next();
										} // end while
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										dialog.dismiss();
									} catch (IOException e) {
										e.printStackTrace();
										dialog.dismiss();
									}
								}
							} else {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}

					// 请求开始会调用的方法
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						dialog.show();
					}

					/*
					 * 正在请求数据会调用的方法
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}
				});

		return xmlString;
	}

	/**
	 * Builds the verify request by appending body elements to the header returned for
	 * "AuthinfoVerifyService" and then closing the body and message tags; the password and user
	 * name are escaped, and LoginIP is always empty.
	 */
	private StringBuffer getxmlRequestbBuffer() {
		/**
		 * 获取报文头部
		 */
		StringBuffer stringBuffer;

		stringBuffer = WebRequestHead.getHandInfo("AuthinfoVerifyService");

		/** 报文体 * */
		stringBuffer.append("<PassWord>" + escapeXml(password) + "</PassWord>\n");
		stringBuffer.append("<UserName>" + escapeXml(name) + "</UserName>\n");
		stringBuffer.append("<LoginIP>" + "" + "</LoginIP>\n");
		stringBuffer.append("</body>\n");
		stringBuffer.append("</message>\n");
		return stringBuffer;

	}

	// 转义报文中的用户输入，null 保持原样
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces characters such as &, <, > and quotes with entities, so
		// "a&b" becomes "a&amp;b"; a null stays null and then concatenates as the text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// 查询客户信息接口
	public void getUserInfoUtils() {
		// Runs from inside the verify reply's parse loop; like loginUtils, the assignment only
		// stores what xmlString held when the request was queued.
		xmlString = getUserInfoByXutils(getActivity(),
				"CustomerInfoQueryService", "findCustomer", new String(
						getUserInfoxmlRequestbBuffer()));
	}

	public String getUserInfoByXutils(final Context context, String serviceName,
			String methodName, String xmlData) {

		// Unlike the verify request, this HttpUtils is kept in a field, which every query
		// replaces.
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(serviceName,
				methodName, xmlData);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					// 请求失败会调用的方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==UserInfo===", "==错误信息打印==="
								+ arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					// 请求成功会调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (getActivity() == null) {
							return;
						}
						// 返回的数据
						LogTools.e("==UserInfo===", "==请求到的结果是===" + arg0.result);
						// The dialog is closed as soon as any reply arrives, before the JSON is
						// checked, so no path below needs to dismiss it.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser xmlPullParser = Xml
												.newPullParser();
										xmlPullParser
												.setInput(new StringReader(
														xmlString));
										int eventType = xmlPullParser
												.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT:
												// 一般不用对START_DOCUMENT做什么操作
												break;
											case XmlPullParser.START_TAG:
												// 判断当前标签是不是我们要解析的数据的标签
												if ("RtnCode"
														.equals(xmlPullParser
																.getName())) {
													// A "0000" RtnCode opens MainActivity with CLEAR_TOP
													// and the extra num set to 1, then finishes the host
													// activity; parsing continues afterwards, so profile
													// elements after RtnCode are still stored in CustTd.
													if (xmlPullParser
															.nextText().equals(
																	"0000")) {
														Intent intent = new Intent(
																getActivity(),
																MainActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														intent.putExtra("num", 1);
														startActivity(intent);
														getActivity().finish();
													}
												} else if ("CustId"
														.equals(xmlPullParser
																.getName())) {
													CustTd.CUST_ID = CustTd.CUST_ID_Activity = xmlPullParser
															.nextText();
												} else if ("CustName"
														.equals(xmlPullParser
																.getName())) {
													CustTd.REAL_NAME = xmlPullParser
															.nextText();
												} else if ("MobilePhone"
														.equals(xmlPullParser
																.getName())) {
													CustTd.PHONE_NUM = xmlPullParser
															.nextText();
												} else if ("Role"
														.equals(xmlPullParser
																.getName())) {
													CustTd.ROLE = xmlPullParser
															.nextText();
												} else if ("UserName"
														.equals(xmlPullParser
																.getName())) {
													CustTd.USER_NAME = xmlPullParser
															.nextText();
												} else if ("IdNo"
														.equals(xmlPullParser
																.getName())) {
													CustTd.USER_IDNO = xmlPullParser
															.nextText();
												}

												break;
											case XmlPullParser.END_TAG:

												break;
											} // end inner switch
												// 处理完当前节点 指向下一个节点
											eventType = xmlPullParser.next();
										} // end while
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

					// 请求开始会调用的方法
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("==UserInfo===", "==开始请求数据了==");
						// The guard avoids calling show() again while the dialog from the verify
						// request of the same login is still open.
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					/*
					 * 正在请求数据会调用的方法
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("==UserInfo===", "==请求数据的过程==" + current
								* 100 / total);
					}
				});

		return xmlString;
	}

	/**
	 * Builds the customer query from CustTd.CUST_ID as it stands when called; the verify reply
	 * handler does not set that field, so it carries whatever an earlier step stored.
	 */
	private StringBuffer getUserInfoxmlRequestbBuffer() {
		/**
		 * 获取报文头部
		 */
		StringBuffer stringBuffer;

		stringBuffer = WebRequestHead.getHandInfo("CustomerInfoQueryService");

		/** 报文体 * */
		stringBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		stringBuffer.append("</body>\n");
		stringBuffer.append("</message>\n");
		return stringBuffer;

	}
}
