/*
 * Collects the registration details, checks them on the device, and then asks the server whether
 * the user name, phone number and ID number are already taken before moving on to the SMS step.
 * All taps go through onClick. The submit branch runs a fixed chain of checks, and only when every
 * check passes does checkUtils build an XML body with getxmlRequestbBuffer and post it through
 * getDataByXutils. The asynchronous success callback reads the JSON reply, walks the XML inside it
 * and calls nextRegister, which passes every field to AccountRegisterSMS. A separate popup shows
 * the agreement text and dims the window while it is open.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.YanZheng;
import com.pelvolix.jianxin.fragment.loginfragment.AccountRegisterSMS;
import com.pelvolix.jianxin.utils.CardTest;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 注册
 * 
 */
public class AccountLoginRegister extends MyActivity implements OnClickListener {

	/**
	 * Non-null only while the agreement popup is open. getPopupWindow uses it as the open/closed
	 * state and closePopupWindow clears it.
	 */
	private PopupWindow popupWindow;
	private View view;
	private TextView textView2;
	private CheckBox checkBox;
	/**
	 * The inputs, in order: user name, real name, password, password confirmation, ID number,
	 * phone number, and the typed captcha that is compared with yanzheng.
	 */
	private EditText editText1, editText2, editText3, editText4, editText5,
			editText6, editText7;
	/**
	 * Shows the captcha made on the device. editText7 is compared with it ignoring case, so "aB3"
	 * matches "Ab3".
	 */
	private TextView yanzheng;
	private ImageView pwdView;
	private HttpUtils httpUtils;
	private ImageView imageView;
	Code code;

	/**
	 * Holds the last RtnMsg element parsed from a check reply. It is shown when IsSuccess is not
	 * 0000, so it carries this reply's text only if RtnMsg comes before IsSuccess in the XML;
	 * otherwise it is an earlier reply's value or null.
	 */
	private String RtnMsg;
	/**
	 * Set by the network callbacks: the reply's data string on success and null on failure.
	 */
	String xmlString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_register);
		// initView must run before ctrlView, because ctrlView attaches listeners to textView2 and
		// editText3, which initView looks up.
		initView();
		ctrlView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls bracket this screen for analytics; the matching end calls
		// are in onPause.
		MobclickAgent.onPageStart("AccountLoginRegister");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountLoginRegister");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		checkBox = (CheckBox) findViewById(R.id.account_login_register_checkBox1);
		editText1 = (EditText) findViewById(R.id.account_login_register_editText1);
		editText2 = (EditText) findViewById(R.id.account_login_register_editText2);
		editText3 = (EditText) findViewById(R.id.account_login_register_editText3);
		editText4 = (EditText) findViewById(R.id.account_login_register_editText4);
		editText5 = (EditText) findViewById(R.id.account_login_register_editText5);
		editText6 = (EditText) findViewById(R.id.account_login_register_editText6);
		editText7 = (EditText) findViewById(R.id.account_login_register_editText7);
		// The captcha is plain text in a TextView, so refreshing it only means setting new text,
		// as the refresh branch in onClick does.
		yanzheng = (TextView) findViewById(R.id.account_login_register_imageView2);
		// 密码强弱提醒
		pwdView = (ImageView) findViewById(R.id.account_login_psw_imageView);
		// 获取一个随机的验证码
		yanzheng.setText(YanZheng.getYanZheng());
		textView2 = (TextView) findViewById(R.id.account_login_register_textView);
	}

	/**
	 * 设置监听事件
	 */
	private void ctrlView() {
		findViewById(R.id.account_login_register_imageView1)
				.setOnClickListener(this);
		findViewById(R.id.account_login_register_button1)
				.setOnClickListener(this);
		findViewById(R.id.account_login_register_popwindow_textView)
				.setOnClickListener(this);
		// textView2 is the refresh-captcha control; it is handled in onClick by id.
		textView2.setOnClickListener(this);

		/**
		 * 密码框的相关处理
		 */
		editText3.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 密码框文本改变
			public void afterTextChanged(Editable s) {
				// Strength is the number of the three IsLetterDigit checks that pass. A count of 0
				// or 1 shows the low icon, 2 shows the safe icon and 3 shows the high icon. For
				// example, if isDigit and isLetter pass but isRegex does not, num is 2 and the
				// safe icon appears.
				String str = editText3.getText().toString();
				LogTools.e("str-->>>>", String.valueOf(str.length()));
				int num = 0;
				// The length toast appears here only at 13 characters or more. Inputs shorter than
				// 6 still get an icon; the 6 to 12 rule is enforced on submit.
				if (str.length() < 13) {
					// 非空时按字符类型计算密码强度
					if (str != null && !str.equals("")) {
						if (IsLetterDigit.isDigit(str)) {
							++num;
						}
						if (IsLetterDigit.isLetter(str)) {
							++num;
						}
						if (IsLetterDigit.isRegex(str)) {
							++num;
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
				} else {
					Toast.makeText(AccountLoginRegister.this, "密码长度应在6-12位",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View arg0) {
		// Dispatches on the tapped view's id; ctrlView registered all four ids.
		switch (arg0.getId()) {
		// 返回
		case R.id.account_login_register_imageView1:
			finish();
			break;
		// 下一步
		case R.id.account_login_register_button1:
			// 同意用户协议
			if (!checkBox.isChecked()) {
				// The agreement box and then the captcha are checked before any field. The fields
				// are then checked in a fixed order that stops at the first failure, so one tap
				// shows at most one toast.
				Toast.makeText(this, "请点击同意用户协议", Toast.LENGTH_SHORT).show();
			}
			// 判断验证码是否正确，若正确再做进一步处理
			else if (editText7.getText().toString()
					.equalsIgnoreCase(yanzheng.getText().toString())) {

				// 判断用户名不为空
				if (editText1.getText().toString() == null
						|| editText1.getText().toString().equals("")) {
					Toast.makeText(this, "用户名不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText2.getText().toString() == null
						|| editText2.getText().toString().equals("")) {
					Toast.makeText(this, "真实姓名不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText3.getText().toString() == null
						|| editText3.getText().toString().equals("")) {
					Toast.makeText(this, "密码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText4.getText().toString() == null
						|| editText4.getText().toString().equals("")) {
					Toast.makeText(this, "密码确认不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText5.getText().toString() == null
						|| editText5.getText().toString().equals("")
						|| panduanIdCard(editText5.getText().toString())) {
					// panduanIdCard returns true for a rejected number, so a true result lands
					// here.
					Toast.makeText(this, "身份证号不正确，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText6.getText().toString() == null
						|| editText6.getText().toString().equals("")
						|| editText6.getText().toString().length() != 11
						|| !TextPhoneNumber.checkCellphone(editText6.getText()
								.toString())) {
					// The phone number must be exactly 11 characters long and must also pass
					// TextPhoneNumber.checkCellphone.
					Toast.makeText(this, "手机号不正确，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (editText3.getText().length() < 6
						|| editText3.getText().length() > 12) {
					// Length is counted in characters and 6 to 12 inclusive passes: a 12-character
					// password passes and a 13-character one is rejected.
					Toast.makeText(this, "密码请设置在6-12为之间，请重新设置",
							Toast.LENGTH_SHORT).show();
				} else if (!editText4.getText().toString()
						.equals(editText3.getText().toString())) {
					Toast.makeText(this, "两次密码不一致，请重新设置", Toast.LENGTH_SHORT).show();
				} else if (panduanUserName(editText1.getText().toString())) {
					Toast.makeText(this, "用户名格式错误，要求为:4-20位数字、字母、下划线，且不能全为数字", Toast.LENGTH_LONG).show() ;
				} else {
					// 客户数据查重
					 checkUtils();
				}
			} else {
				Toast.makeText(this, "验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		// 重新获取验证码
		case R.id.account_login_register_textView:
			// Replaces the shown captcha, so any code already typed must now match the new one.
			yanzheng.setText(YanZheng.getYanZheng());
			break;
		// 详细描述处理
		case R.id.account_login_register_popwindow_textView:
			getPopupWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断用户名合法性
	 * 
	 * @param userName
	 * @return
	 */
	public boolean panduanUserName(String userName) {
		// Returns true when the name is rejected: fewer than 4 or more than 20 characters, or
		// flagged by IsLetterDigit.isOnly or isOnlyNum. For example, "abc" returns true from the
		// length test alone.
		if (userName.length() < 4 || userName.length() > 20
				|| IsLetterDigit.isOnly(userName)
				|| IsLetterDigit.isOnlyNum(userName)) {// 不能全为数字，不能全为字符
			return true;
		}
		return false;
	}

	/**
	 * 判断身份证号合法性
	 * 
	 * @param idCard
	 * @return
	 */
	public boolean panduanIdCard(String idCard) {
		// Starts as rejected and is cleared only when the number matches the format and
		// CardTest.IDCardValidate reports success, so true means invalid.
		boolean flag = true;
		// Matches 15 or 18 characters: 14 or 17 digits, followed by one digit, x or X.
		Pattern idNumPattern = Pattern
				.compile("(\\d{14}[0-9xX])|(\\d{17}[0-9xX])");
		Matcher idNumMatcher = idNumPattern.matcher(idCard);
		if (idNumMatcher.matches()) {
			String msg = CardTest.IDCardValidate(idCard);
			// IDCardValidate reports success with the exact string 成功. Any other text is its error
			// message, and that message is shown to the user.
			if (!msg.equals("成功")) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				System.out.println("您的出生年月日是：");
				// Skips the first six digits and takes the next four, two and two digits as year,
				// month and day. These are only printed and do not change the result.
				Pattern birthDatePattern = Pattern
						.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
				Matcher birthDateMather = birthDatePattern.matcher(idCard);
				if (birthDateMather.find()) {
					String year = birthDateMather.group(1);
					String month = birthDateMather.group(2);
					String date = birthDateMather.group(3);

					System.out.println(year + "年" + month + "月" + date + "日");
				}
				flag = false;
			}
		} else {
			System.out.println("您输入的并不是身份证号");
		}
		return flag;
	}

	/**
	 * 客户信息查重
	 */
	public void checkUtils() {
		// 校验客户
		xmlString = getDataByXutils(AccountLoginRegister.this,
				"UserInfoCheckService", "checkUserInfo", new String(
						getxmlRequestbBuffer()));
	}

	/**
	 * 使用xutils请求数据后台
	 *
	 * @return
	 */
	public String getDataByXutils(final Context context,
								  String interfaceName, String method, String content) {
		// Creates a new HttpUtils on each call and keeps it in the field. The request runs
		// asynchronously and its outcome is handled only in the callback below.
		httpUtils = new HttpUtils();
		// 1获取RequestParams对象
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		// 2发送请求
		httpUtils.send(HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					// 失败调用
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("==checkUtils===", "==错误信息打印==="
								+ arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						// Clears any reply data kept from an earlier request.
						xmlString = null;
					}

					// 开始调用
					public void onStart() {
						super.onStart();
						LogTools.e("==checkUtils===", "==开始请求数据了==");
					}

					// 请求过程
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs progress as a whole percent; for example, 512 of 2048 bytes gives
						// 25.
						LogTools.e("==checkUtils===", "==请求数据的过程=="
								+ (current * 100) / total);
					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("==checkUtils===", "==请求到的结果是===" + arg0.result);

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// The token is stored in CustTd before code is checked, so it is
							// replaced even when code is not 0. A missing token or code key throws
							// JSONException, which is only printed.
							CustTd.Token = jsonObject.getString("token");
							// Only code "0" goes on to parse the data field as XML; any other code
							// ends the callback with no message to the user.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									XmlPullParser parser = Xml.newPullParser();
									try {
										parser.setInput(new StringReader(
												xmlString));
										int eventType = parser.getEventType();
										// Pull-parses the XML and looks only at start tags.
										// nextText moves the parser to the element's end tag, and
										// next() then continues from there.
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:

												if ("RtnMsg".equals(parser
														.getName())) {
													RtnMsg = parser.nextText();
												} else if ("IsSuccess"
														.equals(parser.getName())) {
													// An IsSuccess of 0000 starts nextRegister; any
													// other value shows RtnMsg as a toast instead.
													if (parser.nextText()
															.equals("0000")) {// 至此查重成功
														nextRegister();
													} else {
														Toast.makeText(
																context,
																RtnMsg,
																Toast.LENGTH_SHORT)
																.show();
													}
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
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		return xmlString;
	}

	/**
	 * 获取请求头
	 * 
	 * @return
	 */
	private StringBuffer getxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer;
		WebRequestHead webRequestHad;

		webRequestHad = new WebRequestHead();
		// Starts from the header that WebRequestHead builds for UserInfoCheckService, then appends
		// user name, phone and ID number, then the closing body and message tags. Each value goes
		// through TextUtils.htmlEncode, so characters such as < and & in the input are sent as
		// entities.
		xmlRequestbBuffer = webRequestHad.getHandInfo("UserInfoCheckService");
		// ---------------设置主体数据------------------------

		xmlRequestbBuffer.append("<UserName>"
				+ TextUtils.htmlEncode(editText1.getText().toString()) + "</UserName>" + "\n");
		xmlRequestbBuffer.append("<MobilePhone>"
				+ TextUtils.htmlEncode(editText6.getText().toString()) + "</MobilePhone>" + "\n");
		xmlRequestbBuffer.append("<IdNo>" + TextUtils.htmlEncode(editText5.getText().toString())
				+ "</IdNo>" + "\n");
		// ---------------------尾字段-----------------------------
		xmlRequestbBuffer.append("</body>" + "\n");
		xmlRequestbBuffer.append("</message>" + "\n");
		return xmlRequestbBuffer;
	}

	/**
	 * 跳转到下一处理
	 */
	private void nextRegister() {
		// 传递注册数据
		AccountRegisterSMS accountRegisterSMS = new AccountRegisterSMS();
		// setData receives the six values in this order: user name, real name, password,
		// confirmation, ID number, phone.
		accountRegisterSMS.setData(editText1.getText().toString(), editText2
				.getText().toString(), editText3.getText().toString(),
				editText4.getText().toString(), editText5.getText().toString(),
				editText6.getText().toString());
		LogTools.e("--zhuce--<>>",
				editText1.getText().toString() + "---------------");
		// 跳转到下一个页面
		Intent intent = new Intent(AccountLoginRegister.this,
				AccountRegisterSMS.class);
		// The next screen reads the fields by these extra keys: editText1 to editText5, and
		// phoneNum for the phone number.
		intent.putExtra("editText1", editText1.getText().toString());
		intent.putExtra("editText2", editText2.getText().toString());
		intent.putExtra("editText3", editText3.getText().toString());
		intent.putExtra("editText4", editText4.getText().toString());
		intent.putExtra("editText5", editText5.getText().toString());
		intent.putExtra("phoneNum", editText6.getText().toString());
		startActivity(intent);
	}

	/**
	 * pop显示 处理
	 */
	private void getPopupWindow() {
		// 当前界面处于显示状态
		if (null != popupWindow) {
			// A non-null field means the popup is open, so tapping the link again closes it
			// instead of stacking a second popup.
			closePopupWindow();
		} else {
			// Built with MATCH_PARENT width and height, so the popup covers the screen. It is
			// anchored at the bottom of the link's window.
			initPopuptWindow();
			// 向目标处显示
			popupWindow.showAtLocation(
					(View) findViewById(R.id.account_login_register_popwindow_textView),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {
		// Inflated without a parent; the popup's size comes from the PopupWindow constructor
		// instead.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_register, null, false);

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);

		// 设置activity为半透明状态
		LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 0.9 alpha while the popup is open; closePopupWindow sets it back to
		// 1.
		params.alpha = 0.9f;
		getWindow().setAttributes(params);

		// 返回键关闭弹窗时同样清掉引用并恢复背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				closePopupWindow();
			}
		});
		// 全屏点击右击掉
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Any touch on the popup's root view closes it. Returning false leaves the touch
				// unconsumed.
				closePopupWindow();
				return false;
			}
		});
		// 关闭
		popupWindow_view.findViewById(R.id.popwindow_register_imageView)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						closePopupWindow();
					}
				});
		// 同意并继续 消失
		popupWindow_view.findViewById(R.id.popwindow_register_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						closePopupWindow();
					}
				});
	}

	/**
	 * 关闭PopuptWindow :
	 */
	private void closePopupWindow() {
		// The null check means later calls do nothing once the popup is closed. Several listeners
		// call this method.
		if (popupWindow != null) {
			// 关闭窗体
			popupWindow.dismiss();
			// Cleared so that getPopupWindow builds a fresh popup next time.
			popupWindow = null;
			// 恢复activity
			LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}
}
