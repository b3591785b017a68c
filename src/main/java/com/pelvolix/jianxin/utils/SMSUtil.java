/*
 * Sends SMS verification requests in two styles. getSMS and requestSms build an XML body on top of
 * the WebRequestHead header and send it through XutilsData.getDataByXutils to the smsService
 * interface's sendSms2 method. They then pull-parse the returned text, toasting any RtnMsg
 * element. sendSMS and checkSMS post plain form fields to URLCity endpoints and leave their
 * outcome in the static uuidKey and data fields. Every instance and call shares those fields, and
 * each method returns one of them.
 */
package com.pelvolix.jianxin.utils;

import android.content.Context;
import android.util.Xml;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SMSUtil  {
	/**
	 * Replaced by a new HttpUtils on every sendSMS or checkSMS call.
	 */
	static HttpUtils httpUtils = null;
	/**
	 * Verification result: checkSMS's success callback sets it to whether the code equals "0", and
	 * a failure in either request sets it false.
	 */
	static boolean data = false;
	/**
	 * Key parsed from the last successful sendSMS response.
	 */
	static String uuidKey;

	
	
	
	public static void getSMS( Context context,String phoneNum) {
		

		// Any phone string whose length is not 11 makes the method return without a request; a
		// null phoneNum throws NullPointerException.
		if(phoneNum.length() == 11){
			String result = null;
			//请求
			result = XutilsData.getDataByXutils(context,
					"smsService", 
					"sendSms2", 
					new String(getxmlRequestSMS(phoneNum)));
			
	    	// A null result skips parsing entirely, so no message is shown.
	    	if (result != null) {

				// 创建解析器
				XmlPullParser parser;
				try {
					parser = Xml.newPullParser();

					// 设置输入流
					parser.setInput(new StringReader(result));
					// 获取当前事件类型
					int eventType = parser.getEventType();

					// Walks events until END_DOCUMENT. nextText consumes the element's text up to
					// its end tag, and the following next() moves past it.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {

						case XmlPullParser.START_TAG:
							if("RtnMsg".equals(parser.getName())){ //返回信息
								String rtnMsg = parser.nextText();
								Toast.makeText(context, rtnMsg, Toast.LENGTH_SHORT).show();
							}else if ("RtnCode".equals(parser.getName())) {
									if (parser.nextText().equals("0000")) {
									}
								}
							break;
						}

						// 走向下一个事件，并获取下一个事件类型
						eventType =parser.next();
					}
				} catch (XmlPullParserException e) {
					// Malformed XML or a read error stops parsing. Toasts already shown stay, and
					// nothing is reported to the caller.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * 修改->获取短信验证码
	 * 拼装请求Xml
	 * @param  phoneNum
	 * @return StringBuffer
	 */
	private static StringBuffer getxmlRequestSMS(String phoneNum){
		// Appends the phone, a fixed Content element and Channel 0 after the header built for
		// addUserService, then the closing body and message tags.
		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("addUserService");
		xmlRequestbBuffer.append("<Phone>"+phoneNum+"</Phone>\n");
		xmlRequestbBuffer.append("<Content>短信内容</Content>\n");
		xmlRequestbBuffer.append("<Channel>0</Channel>\n");	
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}

	
	/**
	 * 获取短信验证码
	 * 
	 */
				public  void requestSms(Context context,String phoneNum) {
			
			
			// Same flow as getSMS, except that the body comes from requestxmlRequestSMS and this
			// is an instance method.
			if(phoneNum.length() == 11){
				
			//请求
			String result = XutilsData.getDataByXutils(context , 
					"smsService", 
					"sendSms2", 
					new String(requestxmlRequestSMS(phoneNum)));
			
			if (result  != null) {

				// 创建解析器
				XmlPullParser parser;
				try {
					parser = Xml.newPullParser();

					// 设置输入流
					parser.setInput(new StringReader(result));
					// 获取当前事件类型
					int eventType = parser.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {

						case XmlPullParser.START_TAG:
							if("RtnMsg".equals(parser.getName())){ //返回信息
								String rtnMsg = parser.nextText();
								Toast.makeText(context, rtnMsg, Toast.LENGTH_SHORT).show();
							}else 
								if ("RtnCode".equals(parser.getName())) {
									if (parser.nextText().equals("0000")) {
									}
								}
							break;
						}

						// 走向下一个事件，并获取下一个事件类型
						eventType =parser.next(); 
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			}
		}

	/**
	 * 获取短信验证码
	 * 拼装请求Xml
	 * @param  phoneNum
	 * @return StringBuffer
	 */
	private  StringBuffer requestxmlRequestSMS(String phoneNum){
		// Differs from getxmlRequestSMS only in the fields after the header: Phone and Sex 0, with
		// no Content or Channel.
		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("addUserService");
		xmlRequestbBuffer.append("<Phone>"+phoneNum+"</Phone>\n");

		xmlRequestbBuffer.append("<Sex>"+0+"</Sex>\n");
		
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}
	
	
	
	/**
	 * 发送短信验证码请求
	 * @param uuid
	 */
	public String  sendSMS(final String uuid ,final String phone ,final String  sendMsgType){//
		// send only starts the request. onSuccess later stores the reply's uuidKey in the static
		// field that this method returns.
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", uuid);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("sendMsgType", sendMsgType);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.getSMS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印==="+error.getMessage());
						data = false;
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是==="+responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A reply without uuidKey throws JSONException, which is only printed,
							// so the previous key stays in place.
							uuidKey = jsonObject.getString("uuidKey");
							
							LogTools.e("-sms_textView2----", uuidKey);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					};
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Percentage of the transfer; for example, current 500 of total 2000 gives
						// 500*100/2000 = 25.
						LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
					}
				});		
		return uuidKey;
	}
	
	/**
	 * 注册验证：返回的 code 为 '0' 表示验证成功
	 */
	
	public boolean checkSMS(final String uuid ,final String phone ,final String code){
		// Posts the uuid, phone and entered code to URLCity.checkSMS. As with sendSMS, the
		// callbacks finish later and write their verdict to the shared data field that this method
		// returns.
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuidKey", uuid);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, URLCity.checkSMS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印==="+error.getMessage());
						data = false;
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是==="+responseInfo.result);
						
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							LogTools.e("==code==", "==请求到的结果是==="+code);
							// Only an exact "0" code counts as success; for example, "00" or "1"
							// sets data false.
							data = code.equals("0");
						} catch (JSONException e) {
							data = false;
							e.printStackTrace();
						}	
					}
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					};
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
					}
				});		
			return data;
	}
		
		/**
		 * Standalone check that org.json accepts an unquoted key; it prints a123.
		 */
		public static void main(String[] args) {
			try {
				JSONObject jsonObject = new JSONObject(
						"{key1:\"a123\"}");
				System.out.println(jsonObject.get("key1"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
