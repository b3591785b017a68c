/*
 * Asks the user to confirm withdrawing an order. The PresentOrder in the "presentOrder" extra
 * fills six text views, "no" closes the screen, and "yes" posts a deleteOrder request built as XML
 * through xUtils to XutilsData.URL. The reply is JSON whose "data" field carries XML, which is
 * pull-parsed for an IsSuccess value. Only "0000" there opens OrderCheXiaoActivity and finishes
 * this screen; any other reply leaves the user here.
 */
package com.pelvolix.jianxin.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.PresentOrder;
import com.pelvolix.jianxin.utils.GetRequestParams;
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

public class OrderCheXiaoYesOrNoActivity extends MyActivity {

	private TextView textView1,textView2,textView3,textView4,textView5,textView6;
	private PresentOrder presentOrder;
	private String orderId;
	//删除订单数据的string
	String xmlString=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_che_xiao_choice);
		// The extra must hold a PresentOrder, because initData reads it right away and the yes
		// button reads its order id.
		presentOrder=(PresentOrder) getIntent().getSerializableExtra("presentOrder");
		initView();
		initData();
		
		findViewById(R.id.activity_chexiao_choice_textView_yes)
		     .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//删除订单的数据
					deletOrder(presentOrder.getOrderId());
				}
			});
		findViewById(R.id.activity_chexiao_choice_textView_no)
		     .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderCheXiaoYesOrNoActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderCheXiaoYesOrNoActivity");
	    MobclickAgent.onPause(this);
	}
	private void initView(){
		textView1=(TextView) findViewById(R.id.activity_chexiao_choice_textView1);
		textView2=(TextView) findViewById(R.id.activity_chexiao_choice_textView2);
		textView3=(TextView) findViewById(R.id.activity_chexiao_choice_textView3);
		textView4=(TextView) findViewById(R.id.activity_chexiao_choice_textView4);
		textView5=(TextView) findViewById(R.id.activity_chexiao_choice_textView5);
		textView6=(TextView) findViewById(R.id.activity_chexiao_choice_textView6);
	}
	private void initData(){
		
		textView1.setText(presentOrder.getProductName());
		textView2.setText(presentOrder.getRegisterName());
		// The amount string is parsed as a double and divided by 1000000, so "30000000" shows as
		// "30.0万元"; a non-numeric value throws NumberFormatException.
		textView3.setText(Double.parseDouble(presentOrder.getOrderNum())/1000000+"万元");
		textView4.setText(presentOrder.getLinkPhone());
		textView5.setText(presentOrder.getManager());
		// A date of 12 characters or fewer leaves the view unset. A longer one is cut at its first
		// space and must contain one, since indexOf returning -1 makes substring throw.
		if(presentOrder.getOrderDate().length()>12){
			String date=presentOrder.getOrderDate();
			date=date.substring(0, date.indexOf(" "));
			textView6.setText(date);
		}
		
	}
	
	
private void deletOrder(String orderId){
		
		// The XML request is built first and then posted. The string returned is whatever
		// xmlString holds when send returns, while the reply itself is handled in the callback.
		String xmlRequest=new String(deletxmlRequestbBuffer(orderId));
		xmlString = getDeletDataByXutils(OrderCheXiaoYesOrNoActivity.this,
				  "deleteOrderService", "deleteOrder", xmlRequest);
		
	}
	/**
	 * Appends the OrderId element after the header from WebRequestHead.getHandInfo, then closes
	 * body and message, so the header must leave those two elements open.
	 */
	private StringBuffer deletxmlRequestbBuffer(String orderId) {
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("deleteOrderService");
		xmlRequestbBuffer.append("<OrderId>" + orderId + "</OrderId>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	
public String getDeletDataByXutils(final Context context,String service,String method,String xmlRequest){
		
		// 创建XUtils框架中的HttpUtils主要工具类的对象
		HttpUtils httpUtils = new HttpUtils();
		// 获取请求参数 上下文 和 启用不同的请求响应方法 XML大文本
		RequestParams params = GetRequestParams.getRequestParams(service, method,xmlRequest);
		
		
		// 设置请求访问url地址 请求方法 和参数 对象 以及请求回调对象
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							// The reply is JSON. Only a "code" of "0" goes on to read "data"; any
							// other code is dropped without a message.
							JSONObject  jsonObject=new JSONObject(arg0.result);
							//获取返回数据头文件中的ＣＯＤＥ值
							String codeString=jsonObject.getString("code");
							if(codeString.equals("0")){
								//为空则表示产品服务器出现异常
								xmlString=jsonObject.getString("data");
								if(xmlString==null){
									Toast.makeText(OrderCheXiaoYesOrNoActivity.this,
											"网络请求失败", Toast.LENGTH_SHORT).show();
									return;
								}
								
								
								//利用xml解析WebData的返回数据
								try {
									// The "data" string is XML, walked event by event with a pull
									// parser until END_DOCUMENT.
									XmlPullParser parser=Xml.newPullParser();
									parser.setInput(new StringReader(xmlString));
									int event=parser.getEventType();
									//定义临时变量
									String nodeName;
									//遍历所有的节点，当前的节点达到文档的末尾
									while(event!=XmlPullParser.END_DOCUMENT){
										switch(event){
										    case XmlPullParser.START_DOCUMENT:
										    	break;
										    case XmlPullParser.START_TAG:
										    	nodeName=parser.getName();
										    	// An Order tag replaces presentOrder with an empty
										    	// instance.
										    	if("Order".equals(nodeName)){
										    		presentOrder=new PresentOrder();
										    	}else if("IsSuccess".equals(nodeName)){
										    		// nextText reads the element's text. Only "0000"
										    		// opens OrderCheXiaoActivity and finishes this
										    		// screen, and parsing still runs to the end of the
										    		// document afterwards.
										    		if(parser.nextText().equals("0000")){
										    			Intent intent=new Intent(OrderCheXiaoYesOrNoActivity.this,
										    					OrderCheXiaoActivity.class);
										    			startActivity(intent);
										    			finish();
										    		}
										    	}
										        break;
									    case XmlPullParser.END_TAG:
										        break;
									    default:
										        break;
									
									} 
									//跳转到下一个节点
									event=parser.next();
								}
								}catch (XmlPullParserException e) {
									e.printStackTrace();
								}catch (IOException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}   
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						// The shared field is cleared so it holds no earlier reply after a
						// failure.
						xmlString=null;
						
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
						// Logs the percentage transferred so far using integer math, so 500 of
						// 2000 bytes logs 25.
						LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
					}

				});
		return xmlString;
		
	}
	
}
