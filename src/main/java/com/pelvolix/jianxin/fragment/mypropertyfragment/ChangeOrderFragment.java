/*
 * Shows an existing booking in editable fields and posts the edited booking back to the server.
 * setData must supply the PresentOrder before onCreateView runs, because initData reads it at once
 * to fill the fields. The submit button runs the checks in onClick. orderOrder then builds the
 * request XML from the current field text and sends it through getDataByXutils. The reply arrives
 * later in the callback, which opens OrderSuccessActivity only when the returned XML holds an
 * IsSuccess of "0000". The close image just removes this fragment.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.pelvolix.jianxin.order.OrderSuccessActivity;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类的介绍：修改预约信息界面
 */
public class ChangeOrderFragment extends Fragment implements View.OnClickListener{
	private View view;
	private EditText name,phone,money,jingli;
	private TextView textView,wenxin;
	private WebView webView;
	
	/**
	 * Set through setData and read by initData for the starting field values and by
	 * getxmlRequestbBuffer for the OrderId, so it must be non-null before the view is created.
	 */
	PresentOrder order;
	public void setData(PresentOrder order) {
		this.order = order;
	}
	//文心数据
	String html = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes are not resolved against a
		// container here.
		view = inflater.inflate(R.layout.product_order_change, null);
		view.setOnTouchListener(new MyTouchListener());
		// Order matters: initView must look up the widgets before initData fills them and ctrlView
		// attaches listeners.
		initView();
		initData();
		ctrlView();
		return view;
	}
	
	private void initView() {
		textView = (TextView) view.findViewById(R.id.product_order_order_textView1);
		wenxin = (TextView) view.findViewById(R.id.product_order_order_textView3);
		webView = (WebView) view.findViewById(R.id.product_order_order_textView2);
		name = (EditText) view.findViewById(R.id.product_order_order_editText1);
		phone = (EditText) view.findViewById(R.id.product_order_order_editText2);
		money = (EditText) view.findViewById(R.id.product_order_order_editText3);
		jingli = (EditText) view.findViewById(R.id.product_order_order_editText4);
	}
	private void initData() {
		textView.setText(order.getProductName());
		name.setText(order.getRegisterName().toString());
		phone.setText(order.getLinkPhone().toString());
		// OrderNum is shown divided by 1,000,000, nothing cut. For example, "25000000" displays
		// as 25 and "25500000" as 25.5. It throws if the value is not numeric.
		money.setText(new BigDecimal(order.getOrderNum().toString()).movePointLeft(6).stripTrailingZeros().toPlainString());
		jingli.setText(order.getManager().toString());
		//文心部分设置
		if (html.equals("")) {
			wenxin.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}else {
			wenxin.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			// Clearing the colour and then the background drawable's alpha lets the layout behind
			// show through the web view.
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getBackground().setAlpha(0);
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null); 
		}
	}
	private void ctrlView() {
		view.findViewById(R.id.product_order_order_imageView1).setOnClickListener(this);
		view.findViewById(R.id.product_order_order_button1).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.product_order_order_imageView1) {
			// Closing removes only this fragment, so no request is sent and the edits are dropped.
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id == R.id.product_order_order_button1) {
			// Name, phone and amount must be non-empty, but the manager field may be blank. A
			// failed check shows a toast and returns before any request is built.
			if (name.getText().toString().equals("") || phone.getText().toString().equals("") || money.getText().toString().equals("") 
					|| name.getText().toString() == null || phone.getText().toString() == null || money.getText().toString() ==null) {
				Toast.makeText(getActivity(), "预约信息填写不完整，请重新确认", Toast.LENGTH_SHORT).show();
				return;
			}
			// length() counts characters, not digits. "1380013800" (10 characters) is rejected,
			// while any 11-character entry passes this step.
			if (phone.length() != 11) {
				Toast.makeText(getActivity(), "电话填写错误，请重新确认", Toast.LENGTH_SHORT).show();
				return;
			}
			orderOrder();
		}
	}
	private void successIntent() {
		Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
		// The success screen gets the same html shown here plus the field text as the user entered
		// it.
		intent.putExtra("htmlTS", html);
		intent.putExtra("productName", textView.getText().toString());
		intent.putExtra("name", name.getText().toString());
		intent.putExtra("phone", phone.getText().toString());
		// The amount gets 万 appended, so an entry of 25 arrives as "25万".
		intent.putExtra("money", money.getText().toString() + "万");
		intent.putExtra("jingli", jingli.getText().toString());
		startActivity(intent);
	}
	
	/********************************************************************网络请求**********************************************************************/
	/**
	 * 提交修改后的预约
	 */
	public void orderOrder() {
		// The value assigned here is whatever xmlString held when the call returned, because the
		// callback updates the field on its own later.
		xmlString = getDataByXutils(getActivity(), "updateOrderByIdService", "updateOrderById", new String(getxmlRequestbBuffer()));
	}
	
	/**
	 * 拼接请求的xml
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead head = new WebRequestHead();
		// getHandInfo starts the buffer for the given service. The tags appended below fill the
		// body, and the last two appends close body and message.
		StringBuffer xmlRequestbBuffer = head.getHandInfo("updateOrderByIdService"); 
		// User text goes through htmlEncode, so characters such as < and & become entities and
		// cannot change the XML structure.
		xmlRequestbBuffer.append("<RegisterName>"+TextUtils.htmlEncode(name.getText().toString())+"</RegisterName>"+"\n");
		xmlRequestbBuffer.append("<LinkPhone>"+TextUtils.htmlEncode(phone.getText().toString())+"</LinkPhone>"+"\n");
		// This reverses the display scaling: entering 25 sends 25000000, and 2.5 sends 2500000.
		xmlRequestbBuffer.append("<OrderNum>"+new BigDecimal(money.getText().toString()).movePointRight(6).toBigInteger()+"</OrderNum>"+"\n");
		xmlRequestbBuffer.append("<Manager>"+TextUtils.htmlEncode(jingli.getText().toString())+"</Manager>"+"\n");
		// BookTime comes from head.getStringDate at the moment the request is built, not from the
		// loaded order.
		xmlRequestbBuffer.append("<BookTime>"+head.getStringDate()+"</BookTime>"+"\n");
		xmlRequestbBuffer.append("<OrderId>"+order.getOrderId()+"</OrderId>"+"\n");
		xmlRequestbBuffer.append("</body>"+"\n");
		xmlRequestbBuffer.append("</message>"+"\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer ;
	}
	
	/**
	 * Written by the request callback: the data string on a code "0" reply, and null on failure.
	 */
	String xmlString = null;
	/**
	 * 重要网络请求
	 * @param context 上下文关系
	 * @param execCode 执行代码
	 * @param execMthd 方法名称
	 * @param xmlRequestbBuffer 请求主体
	 * @return 当前的xmlString（请求是异步的）
	 */
	public String getDataByXutils(final Context context,String execCode,String execMthd,String xmlRequestbBuffer){
		HttpUtils http=new HttpUtils();
		// GetRequestParams wraps the service code, method name and XML body into the POST
		// parameters sent to XutilsData.URL.
		RequestParams params=GetRequestParams.getRequestParams(execCode, execMthd, xmlRequestbBuffer);
		http.send(HttpRequest.HttpMethod.POST,XutilsData.URL,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				// A failure only logs, shows a toast and clears xmlString. The screen stays open,
				// so the user can submit again.
				xmlString = null;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=====", "==请求到的结果是==="+arg0.result);
				try {
					JSONObject obj = new JSONObject(arg0.result);
					// Any code other than "0" falls through with no toast and no navigation.
					if (obj.getString("code").equals("0")) {//代码为0，则请求到数据了
						xmlString = obj.getString("data");
						if (xmlString != null) {//请求到的数据不为null
							XmlPullParser parser = Xml.newPullParser();
							try {
								parser.setInput(new StringReader(xmlString));
								//获取事件类型
								int type = parser.getEventType();
								// Walks every event to the end. nextText reads a tag's text and
								// leaves the parser on its end tag, and next then moves past it.
								while (type !=XmlPullParser.END_DOCUMENT) {
									switch (type){
									case XmlPullParser.START_TAG:
										// Only an IsSuccess of "0000" starts the success screen;
										// any other value leaves this screen open.
										if ("IsSuccess".equals(parser.getName()) && "0000".equals(parser.nextText())){
											// Each matching IsSuccess tag starts the activity
											// again, so a reply with two such tags opens two
											// success screens.
											successIntent();
										}
										break;
									}
									type = parser.next();
								}
							} catch (XmlPullParserException e) {
								// Malformed XML stops parsing here with no message to the user. A
								// success screen already started by an earlier tag stays open.
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else {//从数据库请求的数据为null
							Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====","==开始请求数据了==");
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is logged as a whole percentage, e.g. 512 of 2048 gives 25.
				LogTools.e("=====","==请求数据的过程=="+(current*100)/total);
			}
		});
		return xmlString;
	}
	
	
}
