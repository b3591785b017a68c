/*
 * Runs the reset-password step: it reads MobilePhone and UserName from the launching Intent,
 * checks the two password fields on a button tap, then builds an XML request body and posts it
 * without blocking. The reply is handled only in the request callback. That callback unwraps a
 * JSON envelope, pull-parses the XML in its "data" field, and then either opens
 * ForgetSetPwdSuccessActivity and closes this screen or shows a failure toast. The fields
 * xmlString and failMsg are shared between the request code and the callback. Page timing is
 * reported to MobclickAgent in matching onResume and onPause pairs.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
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
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.order.ForgetSetPwdSuccessActivity;
import com.pelvolix.jianxin.utils.Code;
import com.pelvolix.jianxin.utils.GetRequestParams;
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

/**
 * 忘记密码--密码设置
 */
public class ForgetSetPwdFragment extends MyActivity implements View.OnClickListener {
	/**
	 * editText1 is the new password and editText2 its confirmation; onClick compares their text
	 * exactly, and only editText1 is sent.
	 */
	private EditText editText1, editText2;
	private ImageView imageView;
	private TextView textView;
	// 用户名
	private String UserName;
	// 电话号码
	private String MobilePhone;

	/**
	 * failMsg is filled from the reply's RtnMsg tag; as a field it keeps its value between button
	 * presses.
	 */
	private String str, failMsg;
	private Button nextButton;
	/**
	 * Holds the "data" XML of the latest reply whose code was "0"; it is set to null when the
	 * network request fails.
	 */
	String xmlString = null;
	private Code code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_set_pwd);
		Intent intent = getIntent();
		// If an extra is absent, getStringExtra yields null and the concatenation in
		// getxmlRequestbBuffer writes the text "null" into that tag.
		MobilePhone = intent.getStringExtra("MobilePhone");
		UserName = intent.getStringExtra("UserName");
		// Must follow setContentView, because findViewById can only find views in the inflated
		// layout, and onClick relies on the EditText fields set here.
		initView();
		ctrlView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onPause, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("ForgetSetPwdFragment"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetSetPwdFragment");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		editText1 = (EditText) findViewById(R.id.account_login_login_editText1);
		editText2 = (EditText) findViewById(R.id.account_login_login_editText2);
		textView = (TextView) findViewById(R.id.account_login_register_sms_textView5);
		imageView = (ImageView) findViewById(R.id.account_login_login__imageView2);
		nextButton = (Button) findViewById(R.id.account_login_login_button);
	}

	private void ctrlView() {
		findViewById(R.id.account_login_login_imageView).setOnClickListener(
				this);
		findViewById(R.id.account_login_login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_login_login_imageView) {
			// The back image closes the screen without sending anything.
			finish();
		} else if (id == R.id.account_login_login_button) {
			// The match check runs first, so mismatched entries never reach the length test; for
			// example, "abc123" against "abc124" shows the mismatch toast.
			if (!editText1.getText().toString()
					.equals(editText2.getText().toString())) {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only a lower bound is checked: "12345" (5 characters) is rejected, "123456" is
				// accepted, and no maximum is enforced here.
				if (editText1.getText().toString().length() > 5) {
					nextForget();
				} else {
					Toast.makeText(this,
							"密码请设置在6-12为之间，可包含数字、字母、下划线，请重新设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 下一步
	private void nextForget() {
		// The value assigned here is whatever xmlString held before this request; onSuccess
		// overwrites it when the reply arrives.
		xmlString = getDataByXutils(this, "updatePassWordService",
				"updatePassWord", new String(getxmlRequestbBuffer()));
	}

	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead whead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = whead
				.getHandInfo("updatePassWordService");
		xmlRequestbBuffer.append("<UserName>" + UserName + "</UserName>\n");
		// Only the password goes through TextUtils.htmlEncode, so characters such as < or & in it
		// cannot break the XML; UserName and MobilePhone are inserted as they are.
		xmlRequestbBuffer.append("<PassWord>" + TextUtils.htmlEncode(editText1.getText().toString())
				+ "</PassWord>\n");
		xmlRequestbBuffer.append("<MobilePhone>" + MobilePhone
				+ "</MobilePhone>\n");
		// These closing tags mean the buffer from getHandInfo must already contain the opening
		// message and body elements.
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}

	// 异步请求，返回的是发出请求时 xmlString 的值
	public String getDataByXutils(final Context context,
			String interfaceName, String method, String content) {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=GetRequestParams.getRequestParams(interfaceName, method, content);

		// 以Post请求方式发送请求数据
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {
					/**
					 * 请求数据的过程
					 */
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

						// Logs the percentage done; for example, 512 of 2048 bytes logs 25.
						Log.e("=====", "==请求数据的过程==" + 100 * current / total);
					}

					/**
					 * 开始请求数据
					 */
					public void onStart() {
						super.onStart();
						Log.e("=====", "==开始请求数据了==");
					}

					/**
					 * 成功获取到数据的时候执行
					 */
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("=====", "==请求到的结果是===" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Any code other than "0" is ignored without a toast. A missing "code"
							// or "data" key throws JSONException, which is caught below.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser parser = Xml
												.newPullParser();
										parser.setInput(new StringReader(
												xmlString));
										int eventType = parser.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												if ("RtnMsg"
														.equals(parser.getName())) {
													// failMsg holds the server message only if RtnMsg
													// comes before IsSuccess in the reply. Otherwise the
													// toast shows the earlier value, which is the text
													// "null" on the first attempt.
													failMsg = parser.nextText();
												} else if ("IsSuccess"
														.equals(parser.getName())) {
													// "0000" is the only success value; any other value
													// shows a toast with failMsg appended.
													if (parser.nextText().equals("0000")) {
														Intent intent = new Intent(
																ForgetSetPwdFragment.this,
																ForgetSetPwdSuccessActivity.class);
														startActivity(intent);
														// Closing here means Back from the success screen
														// does not return to this form.
														finish();
													} else {
														Toast.makeText(
																ForgetSetPwdFragment.this,
																"重置密码失败" + failMsg,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												break;
											case XmlPullParser.END_TAG:
												break;
											default:
												break;
											}
											eventType = parser.next();
										}
									} catch (XmlPullParserException e) {
										// Parse errors are only printed, and the user sees no
										// message.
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

					/**
					 * 请求失败的时候执行
					 */
					public void onFailure(HttpException error, String msg) {
						Log.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();

						// Clears any earlier reply so that a later call does not return stale
						// data.
						xmlString = null;
					}
				});
		return xmlString;

	}

}
