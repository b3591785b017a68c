/*
 * Runs the SMS step of password recovery for the user name and phone passed in the launching
 * Intent. Resend or the call-agent option posts to URLCity.getSMS, and the reply's uuidKey is kept
 * in a static field; a non-empty key also reveals linearLayout1. The verify button then posts that
 * key, the phone and the typed code to URLCity.checkSMS. On code "0" the phone and user name go on
 * to ForgetSetPwdFragment. The state flag and uuidKey together gate verification, so a code must
 * be requested before it can be checked, and each check reply clears the key.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.SetPhoneNumber;
import com.pelvolix.jianxin.utils.TimeCount;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个界面的用处，用户名密码的对应的手机号，然后再到ForgetSetPwdFragment界面中进行密码重置
 */
public class ForgetSMS extends MyActivity implements View.OnClickListener {

	private TextView textView, textView1, textView2;
	private EditText editText;
	private ImageView backView;
	private LinearLayout linearLayout1;
	/**
	 * Static, so the key is shared by every instance of this screen in the process. sendSMS sends
	 * the current value with each new request.
	 */
	private static String uuidKey = null;
	/**
	 * Set from the Intent in onCreate and overwritten if setData is called later.
	 */
	private String phoneNumber;
	/**
	 * Distinct from userName: UserName comes from the Intent and is the one passed on to
	 * ForgetSetPwdFragment.
	 */
	private String UserName;
	private HttpUtils httpUtils;
	private TextView phoneView, callView, wrongView, bodatishi;
	private String userName, realName, userPassword, userPasswordagain, cardId;
	/**
	 * False until a code is requested, and set back to false when a check request fails.
	 */
	private boolean state = false;

	/**
	 * Replaces phoneNumber, which the SMS requests read at click time. Calling this after onCreate
	 * changes the number sent, but not the number already displayed.
	 */
	public void setData(String userName, String realNam, String userPassword,
			String userPasswordagain, String cardId, String phoneNumber) {
		this.userName = userName;
		this.realName = realNam;
		this.userPassword = userPassword;
		this.userPasswordagain = userPasswordagain;
		this.cardId = cardId;
		this.phoneNumber = phoneNumber;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_login_forget_sms);
		Intent intent = getIntent();
		// Read before initData, because initData formats this number for display. A missing extra
		// leaves it null.
		phoneNumber = intent.getStringExtra("MobilePhone");
		UserName = intent.getStringExtra("UserName");
		initView();
		initData();
		ctrlView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetSMS"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetSMS"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.account_login_register_sms_imageView1);// 返回键
		editText = (EditText) findViewById(R.id.account_login_register_sms_editText);// 验证码输入框
		textView = (TextView) findViewById(R.id.account_login_register_sms_textView);// 验证按钮
		textView1 = (TextView) findViewById(R.id.account_login_register_sms_textView1);// 电话号显示部分
		textView2 = (TextView) findViewById(R.id.account_login_register_sms_textView2);// 重新发送按钮
		httpUtils = new HttpUtils();
		linearLayout1 = (LinearLayout) findViewById(R.id.account_login_register_sms_LinearLayout1);
		phoneView = (TextView) findViewById(R.id.account_login_register_sms_textView3);
		callView = (TextView) findViewById(R.id.account_login_register_sms_textView4);// 呼叫坐席
		wrongView = (TextView) findViewById(R.id.account_login_register_sms_textView5);
		bodatishi = (TextView) findViewById(R.id.account_login_register_sms_textView6);
	}

	private void initData() {
		LogTools.e("---phoneNumber--", phoneNumber);
		// Both views show the same SetPhoneNumber.setPhone result.
		textView1.setText(SetPhoneNumber.setPhone(phoneNumber));
		phoneView.setText(SetPhoneNumber.setPhone(phoneNumber));

	}


	private void ctrlView() {
		backView.setOnClickListener(this);
		textView.setOnClickListener(this);
		textView2.setOnClickListener(this);
		callView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.account_login_register_sms_imageView1:
			finish();
			break;
		case R.id.account_login_register_sms_textView:
			LogTools.e("-uuidKeystate----", state + "");
			LogTools.e("-uuidKeystate----", uuidKey + "");
			// On a fresh screen state is false, so a check is refused until a code has been
			// requested with resend or the call-agent option.
			if (state) {
				// A null key means no reply has supplied one yet or a check reply has cleared it,
				// and then no code is sent.
				if (editText.getText().toString() != null && uuidKey != null) {
					LogTools.e("-uuidKey----", uuidKey);
					checkSMS(uuidKey, phoneNumber, editText.getText()
							.toString());
					
				} else {
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_login_register_sms_textView4:// 呼叫坐席
			// 显示拨打提示

			bodatishi.setVisibility(View.VISIBLE);

			// Type "2" is sent for the call-agent option and "1" for resend. The assignment takes
			// sendSMS's return value, which is the field as it was before the reply, and the reply
			// overwrites it later. state becomes true at once, before any reply.
			uuidKey = sendSMS(uuidKey, phoneNumber, "2");
			state = true;
			break;
		case R.id.account_login_register_sms_textView2:// 重新发送
			
			// TimeCount gets 2 * 60 * 1000 = 120000 ms in total with a 1000 ms tick, plus the
			// resend view itself. A new instance is made on each tap.
			TimeCount time = new TimeCount(2 * 60 * 1000, 1000, textView2);
			time.start();

			uuidKey = sendSMS(uuidKey, phoneNumber, "1");
			state = true;
			break;
		}

	}

	/**
	 * Posts uuid, phone and sendMsgType as form fields. The callback writes the static uuidKey
	 * directly, so callers see the new key only after onSuccess runs.
	 */
	public String sendSMS(String uuid, String phone, String sendMsgType) {

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", uuid);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("sendMsgType", sendMsgType);

		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.getSMS, params,
				new RequestCallBack<String>() {

					// 请求成功的时候调用
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(arg0.result);
							// getString throws if "uuidKey" is missing; then the previous key
							// stays in place and the error is only logged.
							uuidKey = jsonObject.getString("uuidKey");
							if (uuidKey != null && !uuidKey.equals("")) {
								
								linearLayout1.setVisibility(View.VISIBLE);
								
							}

							LogTools.e("-sms_textView2----", uuidKey);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// 请求失败的时候调用
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed send leaves uuidKey and state unchanged, so the verify button
						// still sends the earlier key if one exists.
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());

					}

					// 在请求之前使用;
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					// 在请求过程中调用;
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + (current * 100) / total);
					}
				});

		return uuidKey;
	}

	/**
	 * Like sendSMS, it returns before the reply. The returned state is its value at send time, and
	 * the callback updates it later.
	 */
	public boolean checkSMS(String uuid, String phone, String code) {

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", uuid);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);

		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.checkSMS, params,
				new RequestCallBack<String>() {

					// 请求成功的时候调用
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(arg0.result);

							String result = jsonObject.getString("code");
							LogTools.e("===code==", result + "--->>>");
							// The key is cleared on every parsed reply, right or wrong, so after a
							// wrong code a new SMS is needed before the check in onClick allows
							// another attempt.
							uuidKey = null;
							if (result.equals("0")) {
								LogTools.e("===code==", result + "--doRefister->");
								state = true;
								// 验证通过，进入重置密码界面
								Intent intent = new Intent(
										ForgetSMS.this,
										ForgetSetPwdFragment.class);
								// The phone and user name come from the Intent-backed fields, not
								// from setData's userName.
								intent.putExtra("MobilePhone", phoneNumber);
								intent.putExtra("UserName", UserName);
								
								startActivity(intent);
								

							} else {
								Toast.makeText(ForgetSMS.this, "验证码输入错误",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// 请求失败的时候调用
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						// Clearing state makes the next verify tap refuse until another code is
						// requested, while uuidKey keeps its value.
						state = false;
					}

					// 在请求之前使用;
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					// 在请求过程中调用;
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + (current * 100) / total);
					}
				});
		return state;
	}

}
