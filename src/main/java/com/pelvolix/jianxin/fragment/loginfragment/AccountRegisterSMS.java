/*
 * Drives the SMS-verification step of account registration. The activity receives the registration
 * fields from its intent and shows the masked phone number. It asks the server to send a code,
 * either by text (type "1", with a countdown) or by a service call (type "2"). The key returned
 * with the code is held in the static uuidKey, and the state flag gates the Next step. A
 * successful code check then triggers a second request that submits the user as XML and parses the
 * XML reply, which decides between the success and failure screens.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.SetPhoneNumber;
import com.pelvolix.jianxin.utils.TimeCount;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountRegisterSMS extends MyActivity implements View.OnClickListener {
	private ImageView backView;
	private EditText editText;
	private TextView textView, textView1, textView2, phoneView, callView,
			wrongView, bodatishi;
	
	private HttpUtils httpUtils;
	private LinearLayout linearLayout1;
	private View view;
	// 是否已请求验证码
	private boolean state = false;
	/**
	 * Static, so one key is shared by every instance of this activity and outlives it. The sendSMS
	 * callback sets it, and any parsed checkSMS reply resets it to null.
	 */
	private static String uuidKey = null;
	/**
	 * Filled from intent extras in onCreate or by setData; doRefister needs all six non-null
	 * before it submits anything.
	 */
	private String userName, realName, userPassword, userPasswordagain,
			cardId, phoneNumber;

	/**
	 * onCreate assigns every one of these fields again from the intent, so values passed here
	 * before onCreate runs are replaced.
	 */
	public void setData(String userName, String realName, String userPassword,
			String userPasswordagain, String cardId, String phoneNumber) {
		this.userName = userName;
		LogTools.e("--zhuce--<>>", userName+"---------------");
		this.realName = realName;
		this.userPassword = userPassword;
		this.userPasswordagain = userPasswordagain;
		this.cardId = cardId;
		this.phoneNumber = phoneNumber;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_register_sms);
		Intent intent = getIntent();
		// The extra keys "editText1" to "editText5" and "phoneNum" map to these fields; a missing
		// extra leaves its field null, which later makes doRefister show the error toast instead
		// of registering.
		userName = intent.getStringExtra("editText1");
		realName = intent.getStringExtra("editText2");
		userPassword = intent.getStringExtra("editText3");
		userPasswordagain = intent.getStringExtra("editText4");
		cardId = intent.getStringExtra("editText5");
		phoneNumber = intent.getStringExtra("phoneNum");

		// The order matters: initData writes into textView1 and phoneView, which only exist once
		// initView has looked them up, and listeners are attached last.
		initView();
		initData();
		ctrlView();
	}

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountRegisterSMS"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountRegisterSMS");
        MobclickAgent.onPause(this);
    }
	private void initView() {
		backView = (ImageView) findViewById(R.id.account_login_register_sms_imageView1);
		editText = (EditText) findViewById(R.id.account_login_register_sms_editText);
		textView = (TextView) findViewById(R.id.account_login_register_sms_textView);
		textView1 = (TextView) findViewById(R.id.account_login_register_sms_textView1);
		textView2 = (TextView) findViewById(R.id.account_login_register_sms_textView2);
		httpUtils = new HttpUtils();
		linearLayout1 = (LinearLayout) findViewById(R.id.account_login_register_sms_LinearLayout1);
		phoneView = (TextView) findViewById(R.id.account_login_register_sms_textView3);
		callView = (TextView) findViewById(R.id.account_login_register_sms_textView4);
		wrongView = (TextView) findViewById(R.id.account_login_register_sms_textView5);
		bodatishi = (TextView) findViewById(R.id.account_login_register_sms_textView6);
	}

	private void initData() {
		LogTools.e("---phoneNumber--", phoneNumber);
		textView1.setText(SetPhoneNumber.setPhone(phoneNumber));// 手机号设置
		phoneView.setText(SetPhoneNumber.setPhone(phoneNumber));// 手机号设置
	}

	private void ctrlView() {
		backView.setOnClickListener(this);
		textView.setOnClickListener(this);
		textView2.setOnClickListener(this);
		callView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_login_register_sms_imageView1:// 返回按钮
			finish();
			break;
		case R.id.account_login_register_sms_textView:// 下一步
			// Next is allowed only after a code was requested (state) and a key is held. Because
			// each parsed check reply resets uuidKey to null, a failed attempt needs a new code
			// before Next works again.
			if (state && editText.getText().toString() != null && uuidKey != null) {
				LogTools.e("-uuidKey----", uuidKey);
				checkSMS(uuidKey, phoneNumber, editText.getText().toString());
			} else {
				Toast.makeText(this, "未获取验证码或未输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_login_register_sms_textView4:// 呼叫客服
			// Shows the call hint and asks for a type "2" code, which also reveals the input row
			// once a key comes back.
			bodatishi.setVisibility(View.VISIBLE);
			uuidKey = sendSMS(uuidKey, phoneNumber, "2");
			state = true;
			break;
		case R.id.account_login_register_sms_textView2:// 点击按钮，等待倒计时
			// Arguments are 120000 ms total and 1000 ms steps, i.e. 120 one-second ticks shown on
			// textView2.
			TimeCount time = new TimeCount(120000, 1000, textView2);// 构造倒计时对象
			time.start();
			uuidKey = sendSMS(uuidKey, phoneNumber, "1");// 请求服务器发送验证码
			// state turns true as soon as the request is sent, before the server has answered.
			state = true;
			break;
		default:
			break;

		}
	}

	/**
	 * @param uuidKey1
	 * @param numberPhone
	 * @param type
	 *            // 短信类别 1：注册 ,2:客服服务电话。
	 * @return
	 */
	public String sendSMS(String uuidKey1, final String numberPhone,
			String type) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("uuidKey", uuidKey1);
		params.addBodyParameter("phone", numberPhone);
		params.addBodyParameter("sendMsgType", type);
		// The request runs asynchronously; its callback, not the return value, stores the new key
		// in the static uuidKey and makes linearLayout1 visible when that key is non-empty.
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.getSMS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						try {
							JSONObject json = new JSONObject(response.result);
							// getString throws JSONException when "uuidKey" is absent; the catch
							// below then leaves the previous key in place and the input row
							// unchanged.
							uuidKey = json.getString("uuidKey");
							if (uuidKey != null && !uuidKey.equals("")) {
								linearLayout1.setVisibility(View.VISIBLE);
							}
							LogTools.e("-sms_textView2----", uuidKey);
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
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}

				});
		// Returns whatever uuidKey holds when send returns, before the callback has run; onClick
		// assigns this back to uuidKey.
		return uuidKey;
	}

	/**
	 * @param uuidKey1
	 * @param numberPhone
	 * @param smsCode
	 *            // 手机注册的短信验证码
	 */
	public boolean checkSMS(String uuidKey1, final String numberPhone,
			String smsCode) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("uuidKey", uuidKey1);
		params.addBodyParameter("phone", numberPhone);
		params.addBodyParameter("code", smsCode);
		// Asynchronous like sendSMS; the outcome is applied in the callback through state, uuidKey
		// and doRefister.
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.checkSMS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
						// Clearing state makes Next refuse until another code is requested.
						state = false;

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						try {
							JSONObject json = new JSONObject(response.result);
							String code = json.getString("code");
							LogTools.e("===code==", code + "--->>>");
							// 清除验证码
							uuidKey = null;
							// Only a code of exactly "0" moves on to registration; any other value
							// just leaves uuidKey cleared.
							if (code.equals("0")) {
								LogTools.e("===code==", code + "--doRefister->");
								// 释放限制
								state = true;
								doRefister();
							}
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
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}

				});
		// Returns state as it is before the server replies; onClick does not use the result.
		return state;
	}

	// 注册
	private void doRefister() {
		// 输入的参数都不为空且密码相同时才注册
		if (userName != null && realName != null && userPassword != null
				&& userPasswordagain != null && cardId != null
				&& phoneNumber != null
				&& userPassword.equals(userPasswordagain)) {

			// Service "addUserService" with method "addUser" carries the XML body built from the
			// stored fields.
			getDataByXutils(AccountRegisterSMS.this, "addUserService",
					"addUser", new String(getxmlRequestbBuffer()));
			LogTools.e("===doRefister==", "--getDataByXutils->");

		} else {
			// Reached when any field is null or the passwords differ, e.g. "abc123" against
			// "abc124".
			Toast.makeText(this, "信息填写错误", Toast.LENGTH_SHORT).show();
		}
	}

	// 同一管理通过Xutils获取数据的方法
	String xmlString = null;

	/**
	 * Posts content to XutilsData.URL with the shared parameter builder. The real result is acted
	 * on in the callback: it stores credentials and opens the success or failure screen. The
	 * returned xmlString is the field's value before this request completes.
	 */
	public String getDataByXutils(final Context context,
			String serviceName, String method, String content) {
		httpUtils = new HttpUtils();

		// Xutils公用的参数map
		RequestParams params = GetRequestParams.getRequestParams(serviceName,
				method, content);
		// 请求数据
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						xmlString = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						JSONObject json;
						try {
							json = new JSONObject(response.result);
							// The reply is JSON whose "code" must be "0"; its "data" string is the
							// XML document parsed below, and a missing key ends in the
							// JSONException catch.
							String code = json.getString("code");
							if (code.equals("0")) {
								xmlString = json.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser pullParser = Xml
												.newPullParser();// 建立pull解释器对象
										pullParser.setInput(new StringReader(xmlString));// 传送解释的源数据
										int eventType = pullParser
												.getEventType();// 返回当前事件类型
										// Walks the XML event by event; only the start tag
										// IsSuccess is acted on, and the RtnMsg branch does
										// nothing.
										while (eventType != XmlPullParser.END_DOCUMENT) {// 不是文档的结尾
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT:
												break;
											case XmlPullParser.START_TAG:
												if ("RtnMsg".equals(pullParser
														.getName())) {
												} else if ("IsSuccess"
														.equals(pullParser
																.getName())) {
													String status = pullParser
															.nextText();
													// "0000" means the user was created. Any other text,
													// e.g. "0001", goes to the failure screen.
													if (status.equals("0000")) {

														// 存储SharePreference
														SharedPreferences sp = getSharedPreferences(
																"user.xml",
																Context.MODE_PRIVATE);
														SharedPreferences.Editor ed = sp.edit();
														ed.putString("name",
																userName);
														ed.putString("pwd",
																userPassword);
														// commit writes synchronously, so the name and
														// password are stored in "user.xml" before the
														// success screen starts.
														ed.commit();
														Intent intent = new Intent(
																AccountRegisterSMS.this,
																RegisterSuccessFragment.class);
														startActivity(intent);
														AccountRegisterSMS.this
																.finish();

													} else {
														Intent intent = new Intent(
																AccountRegisterSMS.this,
																RegisterFailFragment.class);
														startActivity(intent);
														AccountRegisterSMS.this
																.finish();

													}
												}
												break;
											case XmlPullParser.END_TAG:// 读取到结束标签时会进入这里

												break;
											}// switch结束
											// The loop keeps advancing even after finish(), until
											// END_DOCUMENT or a parser exception.
											eventType = pullParser.next();// pullParser会将文档指针指向下一个
										}// while循环结束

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
						LogTools.e("=====", "==开始请求数据了==");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}

				});
		return xmlString;
	}

	// 个人注册
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead HEAD = new WebRequestHead();
		// The closing body and message tags are appended last, so every field must be added before
		// them.
		StringBuffer RequestbBuffer = HEAD
				.getHandInfo("addUserService");
		// Each value is escaped, so an input such as "a<b" cannot change the XML structure.
		RequestbBuffer.append("<UserName>" + escapeXml(userName) + "</UserName>\n");
		RequestbBuffer.append("<PassWord>" + escapeXml(userPassword) + "</PassWord>\n");
		RequestbBuffer.append("<CustName>" + escapeXml(realName) + "</CustName>\n");
		RequestbBuffer.append("<CardId>" + escapeXml(cardId) + "</CardId>\n");
		RequestbBuffer.append("<MobilePhone>" + escapeXml(phoneNumber) + "</MobilePhone>\n");
		// Sex is always sent as 0.
		RequestbBuffer.append("<Sex>0</Sex>\n");
		RequestbBuffer.append("</body>\n");
		RequestbBuffer.append("</message>\n");
		// 日志中不输出密码
		LogTools.e("--注册信息--", new String(RequestbBuffer).replace(
				"<PassWord>" + escapeXml(userPassword) + "</PassWord>",
				"<PassWord>***</PassWord>"));
		return RequestbBuffer;
	}

	// 转义XML特殊字符，null 仍输出为 "null"
	private static String escapeXml(String value) {
		// "&" is replaced first so the entities added by later replacements are not escaped again.
		// For example, "<" becomes "&lt;", not "&amp;lt;".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
