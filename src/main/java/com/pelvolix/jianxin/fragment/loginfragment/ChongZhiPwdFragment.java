/*
 * Runs a password-reset verification screen in three steps: the user types the four-character
 * captcha shown in yanZhengView, which reveals the kedianji control; tapping it (or callView)
 * posts an SMS send request whose JSON reply stores a uuidKey; the submit button then posts that
 * uuidKey, the phone number and the typed SMS code, and a reply code of "0" opens ChongZhiPwdSet.
 * The fields state and uuidKey carry progress between these steps. Every network result arrives
 * later, in xUtils callbacks that write those fields. Umeng page tracking brackets the screen in
 * onResume and onPause.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.dataClass.YanZheng;
import com.pelvolix.jianxin.loginactivity.ChongZhiPwdSet;
import com.pelvolix.jianxin.utils.Code;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.SetPhoneNumber;
import com.pelvolix.jianxin.utils.TimeCount;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiPwdFragment extends MyActivity implements
		View.OnClickListener {
	private TextView yanZhengView;
	private EditText editText1;
	private EditText editText2;
	private TextView textView2;
	private TextView kedianji;
	private ImageView imageView;
	private TextView textView;
	private TextView textView1;
	private Button nextButton;
	private TextView chongzhi_titile;
	private String phoneNumber;
	private String str;
	/**
	 * Static, so a key received from the server outlives this activity instance and is sent back
	 * as the uuidKey parameter of the next send request; it is null until the first successful
	 * reply stores one.
	 */
	private static String uuidKey = null;
	/**
	 * Becomes true as soon as a send is requested, not when it succeeds, and false again only when
	 * a check request fails at the transport level; the submit branch requires it.
	 */
	private boolean state = false;
	private Code code;
	private TextView phoneView;
	private TextView callView;
	private TextView wrongView;
	private TextView bodatishi;
	private LinearLayout linearLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_chongzhi);
		// initView must run first because initData and ctrlView dereference the views it looks up;
		// it also copies CustTd.PHONE_NUM into phoneNumber, which both network calls send.
		initView();
		initData();
		ctrlView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChongZhiPwd");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChongZhiPwd");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		editText1 = (EditText) findViewById(R.id.account_chongzhi_editText1);
		editText2 = (EditText) findViewById(R.id.account_chongzhi_editText2);
		textView = (TextView) findViewById(R.id.account_chongzhi_textView);
		textView1 = (TextView) findViewById(R.id.account_chongzhi_textView1);
		textView2 = (TextView) findViewById(R.id.account_chongzhi_textView2);
		kedianji = (TextView) findViewById(R.id.account_chongzhi_textView2_kedianji);
		yanZhengView = (TextView) findViewById(R.id.account_chongzhi__imageView2);
		linearLayout1 = (LinearLayout) findViewById(R.id.account_login_register_sms_LinearLayout1);
		phoneView = ((TextView) findViewById(R.id.account_login_register_sms_textView3));
		callView = ((TextView) findViewById(R.id.account_login_register_sms_textView4));
		wrongView = ((TextView) findViewById(R.id.account_login_register_sms_textView5));
		bodatishi = ((TextView) findViewById(R.id.account_login_register_sms_textView6));
		phoneNumber = CustTd.PHONE_NUM;
		chongzhi_titile = (TextView) findViewById(R.id.chongzhi_titile);
		chongzhi_titile.setText("密码更改");
	}

	private void initData() {
		textView1.setText(SetPhoneNumber.setPhone());
		phoneView.setText(SetPhoneNumber.setPhone());
		// The captcha text set here is the value afterTextChanged compares editText1 against;
		// tapping textView replaces it with a fresh one.
		yanZhengView.setText(YanZheng.getYanZheng());
	}

	private void ctrlView() {
		findViewById(R.id.account_chongzhi_imageView).setOnClickListener(this);
		textView.setOnClickListener(this);
		findViewById(R.id.account_chongzhi_button).setOnClickListener(this);
		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
					// Unlocks sending only on an exact four-character, case-insensitive match:
					// with "aB3x" shown, typing "AB3X" passes, while "aB3" or "aB3y" leave
					// textView2 visible; once revealed, kedianji stays visible after later edits
					// because no branch hides it again.
					if (editText1.getText().toString().length() == 4
							&& editText1
									.getText()
									.toString()
									.equalsIgnoreCase(
											yanZhengView.getText().toString())) {
						textView2.setVisibility(View.GONE);
						kedianji.setVisibility(View.VISIBLE);
						// Each new match installs a fresh listener that replaces the previous one
						// on kedianji, so a tap triggers one send.
						kedianji.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TimeCount time = new TimeCount(120000, 1000,
										kedianji);
								time.start();
								// The assignment keeps the current key, because sendSMS returns
								// before its reply arrives; the key from this request's reply is
								// stored later by the onSuccess callback.
								uuidKey = sendSMS(uuidKey, phoneNumber, "1");
								state = true;
							}
						});
					}
			}
		});
		callView.setOnClickListener(this);
		findViewById(R.id.account_chongzhi_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_chongzhi_imageView:
			finish();
			break;
		case R.id.account_chongzhi_textView:
			yanZhengView.setText(YanZheng.getYanZheng());
			break;
		case R.id.account_login_register_sms_textView4:
			bodatishi.setVisibility(View.VISIBLE);
			// This path sends message type "2" instead of "1" and shows bodatishi, and unlike the
			// kedianji path it is not gated by the captcha match.
			uuidKey = sendSMS(uuidKey, phoneNumber, "2");
			state = true;
			break;
		case R.id.account_chongzhi_button:
			// Both state and uuidKey must be set, so pressing submit before any send reply has
			// delivered a key shows the error toast; the typed code is not validated locally and
			// the server's reply decides.
			if (state && editText2.getText().toString() != null
					&& uuidKey != null) {
				LogTools.e("-uuidKey----", uuidKey);
				checkSMS(uuidKey, phoneNumber, editText2.getText().toString());
			} else {
				Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证短信发送功能
	 * */
	public String sendSMS(String sendUuidKey, String sendPhone,
			String sendMsgType) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", sendUuidKey);
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("sendMsgType", sendMsgType);
		LogTools.e("uuidKey", "---:" + sendUuidKey);
		LogTools.e("phone", "---:" + phoneNumber);
		LogTools.e("sendMsgType", "---:" + sendMsgType);
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.getSMS, params,
				new RequestCallBack<String>() {
					// 请求失败会调用的方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印==="
								+ arg0.getMessage());

					}

					// 请求成功会调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 返回的数据
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// getString throws JSONException when the key is missing, which skips
							// the visibility change and leaves the previous uuidKey in place.
							uuidKey = jsonObject.getString("uuidKey");
							if (uuidKey != null && !uuidKey.equals("")) {
								// linearLayout1 appears only for a non-empty key, so an empty
								// string from the server is stored in uuidKey but keeps the layout
								// hidden, and a later submit still passes the null test with that
								// empty key.
								linearLayout1.setVisibility(View.VISIBLE);
							}
							LogTools.e("-sms_textView2----", uuidKey);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 请求开始会调用的方法
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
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

		// Returns the field as it was before this request's reply, since the callback runs after
		// this method has returned.
		return uuidKey;
	}

	/*
	 * 确认验证码
	 */
	public boolean checkSMS(String sendUuidKey, String sendPhone, String code) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", sendUuidKey);
		params.addBodyParameter("phone", sendPhone);
		params.addBodyParameter("code", code);
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.checkSMS, params,
				new RequestCallBack<String>() {
					// 请求失败会调用的方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印==="
								+ arg0.getMessage());
						// Clears state so the next submit shows the error toast until another send
						// request sets it again.
						state = false;
					}

					// 请求成功会调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 返回的数据
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							LogTools.e("===code==", code + "--->>>");
							// Only code "0" opens ChongZhiPwdSet; other codes show the error
							// toast, while a reply without a code key throws JSONException and is
							// only logged, with no toast.
							if (code.equals("0")) {
								LogTools.e("===code==", code + "--doRefister->");
								state = true;
								Intent intent = new Intent(ChongZhiPwdFragment.this,
										ChongZhiPwdSet.class);
								startActivity(intent);
							} else {
								Toast.makeText(ChongZhiPwdFragment.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 请求开始会调用的方法
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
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

		// Like sendSMS, returns state as it stood before the reply; the outcome of the check shows
		// only through the toast or the started activity.
		return state;
	}
}
