/*
 * Runs the first step of password recovery. It checks a typed captcha, the user-name format and an
 * 11-digit mobile number, then posts an XML request built from the two fields through xUtils. The
 * JSON reply carries a token, which is stored in CustTd.Token. When the reply's code is "0", it
 * also carries an XML payload that parseXML walks with a pull parser. When that payload's
 * IsSuccess element is "0000", the name and phone are handed to ForgetSMS in an Intent; otherwise
 * a toast is shown. The response fields xmlString, msg and isSuccess are instance state written by
 * the network callback and read by parseXML.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelvolix.jianxin.dataClass.YanZheng;
import com.pelvolix.jianxin.utils.Code;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.IsLetterDigit;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.pelvolix.jianxin.utils.TextPhoneNumber;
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
 * An Activity despite its name. It registers itself as the click listener for its own views, and
 * onClick dispatches by view id.
 */
public class ForgetFragment extends MyActivity implements View.OnClickListener {
	private EditText editText1, editText2, editText3;
	private TextView textView;
	private TextView yanzheng;
	private Code code;
	private LinearLayout linearLayout1;
	private Button nextButton;
	private static String uuidKey = null;
	private boolean state = false;
	private HttpUtils httpUtils;
	/**
	 * Holds the data string from the last reply whose code was "0". parseXML reads it, and a
	 * failed request resets it to null.
	 */
	String xmlString = null;
	String msg;
	/**
	 * Set to true only when a parsed RtnCode is "0000". Nothing in this class sets it back to
	 * false, so once true it stays true for this Activity instance.
	 */
	boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_login);
		initView();
		ctrlView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Forget");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Forget");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		editText1 = ((EditText) this
				.findViewById(R.id.account_login_login_editText11));
		editText2 = ((EditText) this
				.findViewById(R.id.account_login_login_editText22));
		editText3 = ((EditText) this
				.findViewById(R.id.account_login_login_editText3));
		textView = ((TextView) this
				.findViewById(R.id.account_login_register_sms_textView55));
		yanzheng = ((TextView) this
				.findViewById(R.id.account_login_login__imageView2));
		// The same captcha text is compared with editText3 on submit, so regenerating it in
		// onClick invalidates anything already typed.
		yanzheng.setText(YanZheng.getYanZheng());
		nextButton = (Button) this
				.findViewById(R.id.account_login_login_button);
	}

	private void ctrlView() {
		this.findViewById(R.id.account_login_login_imageView)
				.setOnClickListener(this);
		this.findViewById(R.id.account_login_login_textView)
				.setOnClickListener(this);
		this.findViewById(R.id.forget_login_login_button).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.account_login_login_imageView:
			finish();
			break;
		case R.id.account_login_login_textView:
			yanzheng.setText(YanZheng.getYanZheng());
			break;
		case R.id.forget_login_login_button:
			// The comparison ignores case, so typing "ab3d" passes for a displayed "AB3D". On a
			// match the field checks continue; otherwise nothing is sent.
			if (editText3.getText().toString()
					.equalsIgnoreCase(yanzheng.getText().toString())) {
				nextForget();
			} else {
				Toast.makeText(this, "验证码错误,请重新输入!", Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	private void nextForget() {
		if (editText1.getText().toString() != null
				&& editText2.getText().toString() != null) {
			// panduanUserName returns true for an invalid name, so the true branch is the error
			// path.
			if (panduanUserName(editText1.getText().toString())) {
				Toast.makeText(this,
						"用户名格式错误，要求为:4-20位数字、字母、下划线，且不能全为数字",
						Toast.LENGTH_SHORT).show();
			} else {
				// The length test runs first, so a 10- or 12-digit entry is refused without
				// calling checkCellphone. Both refusals show the same message.
				if (editText2.getText().toString().length() == 11) {

					if (TextPhoneNumber.checkCellphone(editText2.getText()
							.toString())) {
						checkUtils();

					} else {
						Toast.makeText(this, "手机号不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "手机号不正确，请重新输入", Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else {
			Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断用户名的合法性，不合法时返回true
	 */
	public boolean panduanUserName(String userName) {
		// Worked case: "abc" has length 3 and is rejected at once, and a 21-character name is
		// rejected the same way. Names of 4 to 20 characters then go through both IsLetterDigit
		// checks, and either one returning true marks the name invalid.
		if (userName.length() < 4 || userName.length() > 20
				|| IsLetterDigit.isOnly(userName)
				|| IsLetterDigit.isOnlyNum(userName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the request body from the current fields and sends it under service
	 * "PhoneNameCheckService", method "checkPhoneUname". The outcome arrives later in the
	 * callback, which may open ForgetSMS.
	 */
	public boolean checkUtils() {
		return getDataByXutils(this, "PhoneNameCheckService",
				"checkPhoneUname", new String(getxmlRequestbBuffer()));
	}

	/** 通过xutils联网获取数据 */
	public boolean getDataByXutils(final Context context,
			String InterfaceName, final String methodName, String content) {
		// 创建xUtils网络操作对象
		httpUtils = new HttpUtils();
		// 请求参数类的实例
		RequestParams params = GetRequestParams.getRequestParams(
				InterfaceName, methodName, content);
		// send returns before the reply arrives, so the callbacks below run afterwards. The value
		// returned at the end is isSuccess as it stood when send returned.
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					// 请求成功的时候调用
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("==login===", "==请求到的结果是===" + arg0.result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(arg0.result);
							// The token is read before code is checked, so it is stored for any
							// reply that has one. A reply without "token" or "code" throws
							// JSONException and is only logged.
							CustTd.Token = jsonObject.getString("token");
							String code = jsonObject.getString("code");
							// Only code "0" leads to parsing; any other code is dropped with no
							// message to the user.
							if (code.equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									parseXML();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 请求失败的时候调用
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==login===",
								"==错误信息打印===" + arg0.getMessage());
						// On failure xmlString is cleared, so the previous reply's data is not
						// kept.
						Toast.makeText(context,"网络请求失败", Toast.LENGTH_SHORT).show();
						xmlString = null;
					}

					// 在请求之前使用;
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("==login===", "==开始请求数据了==");
					}

					// 在请求过程中调用;
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("==login===",
								"==请求数据的过程==" + (current * 100) / total);
					}

				});
		return isSuccess;
	}

	private void parseXML() {
		XmlPullParser parser = Xml.newPullParser();
		try {
			/** 初始化pull解析器，并且为这个解析设置一些参数 */
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Three elements matter: RtnCode, RtnMsg and IsSuccess; any other tag is
					// passed over. nextText reads the element's text and leaves the parser on its
					// end tag, so the next() call below moves past it.
					if ("RtnCode".equals(parser.getName())) {
						String status = parser.nextText();
						// 判断请求是否成功
						if (status.equals("0000")) {
							isSuccess = true;
						}
					} else if ("RtnMsg".equals(parser.getName())) {
						msg = parser.nextText();
					} else if ("IsSuccess".equals(parser.getName())) {
						String status = parser.nextText();
						// 判断用户名和手机号是否匹配
						if (status.equals("0000")) {
							// The extras are read from the fields when the reply is parsed, not
							// when the request was sent, so edits made while waiting are what
							// ForgetSMS receives.
							Intent intent = new Intent(ForgetFragment.this,
									ForgetSMS.class);
							intent.putExtra("UserName", editText1.getText()
									.toString());
							intent.putExtra("MobilePhone", editText2.getText()
									.toString());
							startActivity(intent);
						} else {
							Toast.makeText(ForgetFragment.this, "用户名或手机号错误，请重新输入",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				/** 循环中一定要记得将下一个事件的解析循环下去(相当于迭代) */
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed payload stops the walk and is only logged. Elements after the error are
			// not processed, and an Intent already started stays started.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成CheckPhoneUname 元素的XML数据报
	 */
	private StringBuffer getxmlRequestbBuffer() {
		// 索要校验的用户名和手机号
		// getHandInfo supplies the opening of the message; this method closes body and message, so
		// that header must leave both open.
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("PhoneNameCheckService");
		// htmlEncode keeps user text from breaking the XML, e.g. "a&b" is sent as "a&amp;b".
		xmlRequestbBuffer.append("<UserName>"
				+ TextUtils.htmlEncode(editText1.getText().toString())
				+ "</UserName>\n");
		xmlRequestbBuffer.append("<MobilePhone>"
				+ TextUtils.htmlEncode(editText2.getText().toString())
				+ "</MobilePhone>\n");
		/** 添加结束的相关元素 */
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		// The result is the header followed by the two elements and the closing tags, e.g.
		// ...<UserName>tom_1</UserName>\n<MobilePhone>13900001111</MobilePhone>\n</body>\n</message>\n.
		return xmlRequestbBuffer;
	}

}
