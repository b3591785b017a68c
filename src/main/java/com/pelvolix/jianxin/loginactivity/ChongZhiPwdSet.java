/*
 * Changes the account password from three fields: old password, new password and confirmation.
 * onClick compares the old entry with the "pwd" saved in user.xml, checks that both new entries
 * match and are longer than five characters, and then calls nextForget. nextForget builds an XML
 * request and posts it through xUtils. A TextWatcher on the new-password field updates a strength
 * image as the user types. On a JSON reply with code "0", the "data" XML is pull-parsed, and an
 * IsSuccess value of "0000" opens ForgetSetPwdSuccessActivity and finishes this screen.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.order.ForgetSetPwdSuccessActivity;
import com.pelvolix.jianxin.utils.Code;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.IsLetterDigit;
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

public class ChongZhiPwdSet extends MyActivity implements View.OnClickListener {
	private EditText editText1, editText2, editText3;
	private Button nextButton;
	private ImageView imageView, pwdView;
	private String str, UserName, pwd;
	private TextView textView;
	String xmlString = null;
	private Code code;
	private String MobilePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi_set_pwd);
		initView();
		ctrlView();
	}
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChongZhiPwdSet"); 
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChongZhiPwdSet"); 
        MobclickAgent.onPause(this);
    }
	private void initView() {
		editText1 = (EditText) findViewById(R.id.chongzhi_login_login_editText1);
		editText2 = (EditText) findViewById(R.id.chongzhi_login_login_editText2);
		editText3 = (EditText) findViewById(R.id.chongzhi_login_login_editText3);
		nextButton = (Button) findViewById(R.id.chongzhi_login_login_button2);
		SharedPreferences sph = getSharedPreferences("user.xml",
				Context.MODE_PRIVATE);
		// UserName and pwd are read once, with empty-string defaults, and are used later by
		// onClick and by the request body.
		UserName = sph.getString("name", "");
		pwd = sph.getString("pwd", "");
		pwdView = (ImageView) findViewById(R.id.chongzhi_login_login_psw_imageView);
	}

	private void ctrlView() {
		findViewById(R.id.chongzhi_login_login_imageView).setOnClickListener(
				this);
		findViewById(R.id.chongzhi_login_login_button2).setOnClickListener(this);
		editText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rate the strength of the new password shown in the indicator
				String str=editText2.getText().toString();
				LogTools.e("str-->>>>", String.valueOf(str.length()));
				// Input of 13 or more characters leaves the indicator unchanged and only shows a
				// length toast. Shorter input is rated.
				if (str.length()<13) {
					// num counts how many of the three IsLetterDigit checks pass. For example, a
					// string passing isDigit and isLetter gives 2 and the safe image. A count of 0
					// or 1 shows the low image, and 3 shows the high one.
					int num = 0;
					if (str != null && !str.equals("")) {
						if (IsLetterDigit.isDigit(str)) {
							num++;
						}
						if (IsLetterDigit.isLetter(str)) {
							num++;
						}
						if (IsLetterDigit.isRegex(str)) {
							num++;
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
					Toast.makeText(ChongZhiPwdSet.this, "密码长度应在6-12位", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_login_login_imageView:
			finish();
			break;
		case R.id.chongzhi_login_login_button2:
			// The checks run in order: old password, then match, then length. The first check that
			// fails shows its toast and stops the rest.
			if (pwd.equals(editText1.getText().toString())) {
				if (editText3.getText().toString().equals(editText2.getText().toString())) {
					// length() > 5 means at least six characters. Only this minimum is checked at
					// this point.
					if (editText3.getText().toString().length()>5) {
						nextForget();
					} else {
						Toast.makeText(
								ChongZhiPwdSet.this,
								"密码请设置在6-12为之间，可包含数字、字母、下划线，请重新设置", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(ChongZhiPwdSet.this, "两次密码不一致，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChongZhiPwdSet.this, "原密码错误，请重新输入",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	private void nextForget() {
		// Handling of the result, including navigation on success, happens inside the callback
		// that getDataByXutils sets up.
		xmlString=getDataByXutils(ChongZhiPwdSet.this,"updatePassWordService","updatePassWord",new String(getxmlRequestbBuffer()));
		
	}

	
	private StringBuffer getxmlRequestbBuffer() {
		// WebRequestHead supplies the start of the message for the named service. This method
		// appends the body fields and then closes body and message, so the head it returns leaves
		// both elements open.
		StringBuffer xmlRequestbBuffer = WebRequestHead.getHandInfo("updatePassWordService");
		// The user name and new password are HTML-escaped so characters such as < or & keep the
		// XML well formed. CustTd.PHONE_NUM is appended as is, and Sex is always sent as 0.
		xmlRequestbBuffer.append("<UserName>" + TextUtils.htmlEncode(UserName) + "</UserName>\n");
		xmlRequestbBuffer.append("<PassWord>" + TextUtils.htmlEncode(editText2.getText().toString()) + "</PassWord>\n");
		xmlRequestbBuffer.append("<MobilePhone>" + CustTd.PHONE_NUM + "</MobilePhone>\n");
		xmlRequestbBuffer.append("<Sex>0</Sex>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;

	}
	public String getDataByXutils(final Context context, String interfaceName, String interfaceMethodName, String  sendXml) {
		HttpUtils httpUtils = new HttpUtils();
		// GetRequestParams packs the service name, method name and XML into the POST parameters
		// sent to XutilsData.URL. The callbacks below fire as the request progresses and ends.
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,interfaceMethodName,sendXml);
		httpUtils.send(HttpRequest.HttpMethod.POST,XutilsData.URL,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====", "==开始请求数据了==");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
				JSONObject object = null;
				try {
					// The reply must be JSON with a string "code" and, when the code is "0", an
					// XML string under "data". A missing key or a non-JSON body throws
					// JSONException, which is only printed.
					object = new JSONObject(responseInfo.result);
					String code = object.getString("code");
					if (code.equals("0")) { // 说明返回值 是正确的
						xmlString= object.getString("data");
						if(xmlString!=null){
						XmlPullParser parser;
						try {
							parser = Xml.newPullParser();
							parser.setInput(new StringReader(xmlString));
							// 取得事件的类型
							int eventType = parser.getEventType();
							// 一直取到文档的结束
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								// 文档开始
								case XmlPullParser.START_DOCUMENT:
									break;
								// 文档标签开始
								case XmlPullParser.START_TAG:
									if("IsSuccess".equals(parser.getName())){
										
										// Any IsSuccess value other than "0000" leaves the user on
										// this screen with no message.
										if(parser.nextText().equals("0000")){
											Intent it=new Intent(ChongZhiPwdSet.this,ForgetSetPwdSuccessActivity.class);
											startActivity(it);
											ChongZhiPwdSet.this.finish();
											
										}
									}
									break;
								// 标签结束
								case XmlPullParser.END_TAG:									
									break;
								}
								eventType = parser.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							
						} catch (IOException e1) {
							e1.printStackTrace();
							
						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Logs progress as a percentage. For example, 512 of 2048 bytes logs 25.
				LogTools.e("=====",
						"==请求数据的过程==" + current * 100 / total);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogTools.e("=====", "==错误信息打印===" + e.getMessage());
				// On network failure, a toast is shown through the passed context and xmlString is
				// cleared.
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				xmlString =null;

			}
		});
		return xmlString;
	}

}
