/*
 * Shows a booking form for one product and submits it to the server as XML. Name, phone and ID
 * fields start filled from the static CustTd values, and a slide or tap switches between booking
 * for oneself (read-only text views) and for someone else (empty edit fields). On submit the input
 * is checked, wrapped in XML and posted. The XML in the JSON reply sets IsSuccess, RtnMsg and
 * OrderStatus, and code "0000" opens OrderSuccessActivity. setData must run before the view is
 * built, since initData shows the name only when product is set and the request body reads product
 * unconditionally.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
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
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.OrderProduct;
import com.pelvolix.jianxin.order.OrderSuccessActivity;
import com.pelvolix.jianxin.utils.CardTest;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyLinearLayout;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.TextPhoneNumber;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderOrderFragment extends Fragment implements View.OnClickListener {
	private TextView textView, myself_name, myself_phone, myself_idno,
			myself_on, myself_off;
	private TextView wenxin;
	private WebView webView;
	private MyLinearLayout myselfLinearLayout;

	/**
	 * IsSuccess, RtnMsg and OrderStatus are written by the reply parser and are not reset between
	 * submissions, so a reply that lacks a tag leaves the earlier value in place.
	 */
	private String nameString, phoneString, IsSuccess, RtnMsg, OrderStatus;
	private View view;
	private EditText name, phone, money, jingli, id_no;
	private int back_what;
	private OrderProduct product;

	/**
	 * An empty string hides both the notice text and the WebView; any other value is rendered as
	 * HTML in the WebView.
	 */
	String html = "";
	/**
	 * Server time as "yyyy-MM-dd HH:mm:ss", written by the getDateUrl callback and read by getDate
	 * to work out the booking end time.
	 */
	private String date = null;

	public void setBack_What(int i) {
		back_what = i;
	}

	public void setData(OrderProduct product) {
		this.product = product;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_order_order, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		ctrlView();
		return view;
	}

	float x1, x2, y1, y2;

	/** 初始化界面 */
	private void initView() {
		textView = (TextView) view.findViewById(R.id.product_order_order_textView1);
		wenxin = (TextView) view.findViewById(R.id.product_order_order_textView3);
		webView = (WebView) view.findViewById(R.id.product_order_order_textView2);
		name = (EditText) view.findViewById(R.id.product_order_order_editText1);
		phone = (EditText) view.findViewById(R.id.product_order_order_editText2);
		money = (EditText) view.findViewById(R.id.product_order_order_editText3);
		jingli = (EditText) view.findViewById(R.id.product_order_order_editText4);
		id_no = (EditText) view.findViewById(R.id.product_order_order_editText_idno);

		myselfLinearLayout = (MyLinearLayout) view.findViewById(R.id.product_order_myself_LinearLayout);
		myself_on = (TextView) view.findViewById(R.id.product_order_myself_on_TextView);
		myself_off = (TextView) view.findViewById(R.id.product_order_myself_off_TextView);

		myself_name = (TextView) view.findViewById(R.id.product_order_myself_name_textView);
		myself_phone = (TextView) view.findViewById(R.id.product_order_myself_phone_textView);
		myself_idno = (TextView) view.findViewById(R.id.product_order_myself_idno_textView);
	}

	/** 获取数据 */
	private void initData() {
		// The request is asynchronous, so this assignment gets the field's current value; the
		// callback later stores the server time into date directly.
		date = getDateUrl();
		myself_name.setText(CustTd.REAL_NAME);	//客户真实名字
		myself_phone.setText(CustTd.PHONE_NUM);	//客户手机号
		myself_idno.setText(CustTd.USER_IDNO);	//客户身份证号
		
		// The hidden edit fields get the same values as the visible labels, because submission
		// always reads the edit fields, even in self mode.
		name.setText(CustTd.REAL_NAME);			//订单真实名字
		phone.setText(CustTd.PHONE_NUM);		//订单提交手机号
		id_no.setText(CustTd.USER_IDNO);		//订单提交身份证号
		if (null != product) {
			textView.setText(product.getProductName());
			if (html.equals(""))
			{
				wenxin.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}
			else
			{
				wenxin.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
	}

	/** 对控件的操作 */
	private void ctrlView() {
		view.findViewById(R.id.product_order_order_imageView1).setOnClickListener(this);
		view.findViewById(R.id.product_order_order_button1).setOnClickListener(this);
		
//		滑动开关
		myselfLinearLayout.setmSetOnSlideListener(new MyLinearLayout.setOnSlideListener() {
			@Override
			public void onRightToLeftSlide() {
				choiceMyOn();
			}

			@Override
			public void onLeftToRightSlide() {
				choiceMyOff();
			}
		});
		
		myself_on.setOnClickListener(this);
		myself_off.setOnClickListener(this);
	}

/**
 * 选择不是自己预约
 */
protected void choiceMyOff() {
	myselfLinearLayout.setBackgroundResource(R.drawable.tab_off);
	myself_name.setVisibility(View.GONE);
	name.setVisibility(View.VISIBLE);
	// Clearing each field makes the user type the other person's details rather than submit the
	// account holder's.
	name.setText("");
	
	myself_phone.setVisibility(View.GONE);
	phone.setVisibility(View.VISIBLE);
	phone.setText("");
	
	myself_idno.setVisibility(View.GONE);
	id_no.setVisibility(View.VISIBLE);
	id_no.setText("");
}
	
/**
 * 选择自己预约
 */
protected void choiceMyOn() {
	myselfLinearLayout.setBackgroundResource(R.drawable.tab_on);
	myself_name.setVisibility(View.VISIBLE);
	// Each edit field is refilled before it is hidden, so a submit after switching back sends the
	// account holder's data and not whatever was typed.
	name.setText(CustTd.REAL_NAME);
	name.setVisibility(View.GONE);
	
	myself_phone.setVisibility(View.VISIBLE);
	phone.setText(CustTd.PHONE_NUM);
	phone.setVisibility(View.GONE);
	
	myself_idno.setVisibility(View.VISIBLE);
	id_no.setText(CustTd.USER_IDNO);
	id_no.setVisibility(View.GONE);
}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.product_order_order_imageView1) { // 返回
			// Back only removes this fragment from its manager; nothing is submitted or saved.
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id == R.id.product_order_order_button1) { // 确认提交
			if (!name.getText().toString().equals("")
					&& !phone.getText().toString().equals("")
					&& !money.getText().toString().equals("")
					&& name.getText().toString()!=null
					&& phone.getText().toString()!=null
					&& money.getText().toString()!=null) {
				LogTools.e("---phone.getText().",phone.getText().toString());
				// The phone must be exactly 11 characters and also pass
				// TextPhoneNumber.checkCellphone.
				if (phone.getText().length()==11&&TextPhoneNumber.checkCellphone(phone.getText().toString())) {
					// panduanIdCard returns true for an invalid number, so this branch is the
					// error case.
					if (panduanIdCard(id_no.getText().toString())) {
						Toast.makeText(getActivity(), 
								"身份证号码不正确，请确认", 
								Toast.LENGTH_LONG)
								.show();
					} else if (Integer.parseInt(money.getText().toString())%10!=0) {
						Toast.makeText(getActivity(), "请填写10万的整数倍", Toast.LENGTH_LONG).show();
					} else if (TextPhoneNumber.checkNameChese(name.getText().toString())) {
						orderOrder();
					} else {
						Toast.makeText(getActivity(), "真实姓名需为汉字", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(),"电话填写错误，请重新确认",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "预约信息填写不完整，请重新确认", Toast.LENGTH_SHORT).show();
			}
		} 
		else if(id==R.id.product_order_myself_on_TextView){
			choiceMyOn();
		}else if(id==R.id.product_order_myself_off_TextView){
			choiceMyOff();
		}
	}

	/**
	 * 预约成功的通知
	 */
	private void successIntent() {
		Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
		// getDate can return null, in which case the extra is null.
		intent.putExtra("BookEndDate", getDate());
		intent.putExtra("productName", textView.getText().toString());
		intent.putExtra("AccumulationCardNo", product.getAccumulationCardNo());
		intent.putExtra("orderStatus", OrderStatus);
		startActivity(intent);
	}

	/**
	 * 生成预约结束时间
	 */
	public String getDate() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
		String time = null;
		try {
			// Any parse failure, including date still null because the server time has not
			// arrived, is caught below and leaves time null.
			Date date1 = df.parse(product.getBookEndDate() + " 00:00:00");
			Date date2 = df.parse(date);
			// Integer division by the milliseconds per day drops the remainder. A gap of
			// 172800000 ms gives 2 and takes the next-day 14:00 branch; 1.9 days gives 1 and takes
			// getPreTime(date, "60").
			if ((date1.getTime()-date2.getTime())/DateUtils.DAY_IN_MILLIS>=2) {
				time = WebRequestHead.getNextDay(date, "1")
						+ "14时00分";
			} else {
				time = WebRequestHead.getPreTime(date, "60");
			}
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 获得服务器的时间
	 */
	public String getDateUrl() {
		HttpUtils utils=new HttpUtils();
		
		// The callback keeps date only when the JSON code is "0"; any other code or a failure
		// leaves it as it was.
		utils.send(HttpRequest.HttpMethod.GET, XutilsData.URL_DATE, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				LogTools.e("=====","==错误信息打印==="+arg0.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//返回数据
				LogTools.e("=====","==请求到的结果是==="+responseInfo.result);
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("0")) {
						date =jsonObject.getString("data");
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
				LogTools.e("=====","==请求数据的过程==" + (100 * current) / total);
			}
		});
		
		// send returns before the reply arrives, so this is the value date held when the request
		// started.
		return date;
	}
	
	String xmlString=null;
	public void orderOrder() {
		// As with getDateUrl, the value returned here comes before the reply; the real result is
		// handled inside the callback.
		xmlString=getDataByXutils(getActivity(), "addOrderService", "addOrder", new String(getxmlRequestbBuffer()));
	}

	
	public String getDataByXutils(final Context context,String interfaceName,String method,String content){
		HttpUtils httpUtils=new HttpUtils();
		
		RequestParams params=GetRequestParams.getRequestParams(interfaceName,method,content);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				LogTools.e("=====","==错误信息打印==="+arg0.getMessage());
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				xmlString=null;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//返回数据
				LogTools.e("=====","==请求到的结果是==="+responseInfo.result);
				// 页面已关闭（已脱离activity）时不再打开结果页
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("0")) {
						// The data member holds an XML document; the pull parser reads IsSuccess,
						// RtnMsg and OrderStatus from it and ignores all other tags.
						xmlString =jsonObject.getString("data");
						if (xmlString!= null) {
							try {
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(new StringReader(xmlString));
								int type = parser.getEventType();
								// Each START_TAG with one of the three names reads its text
								// content with nextText, and the loop runs until END_DOCUMENT. A
								// later tag with the same name overwrites the earlier value.
								while (type != XmlPullParser.END_DOCUMENT) {
									switch (type) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
										if ("IsSuccess".equals(parser.getName())) {
											IsSuccess = parser.nextText();
										} else if ("RtnMsg".equals(parser
												.getName())) {
											RtnMsg = parser.nextText();

										} else if ("OrderStatus"
												.equals(parser.getName())) {
											OrderStatus = parser.nextText();
										}
										break;
									case XmlPullParser.END_TAG:
										break;
									}
									type = parser.next();
								}
								// "0000" opens the success screen, which reads OrderStatus and the
								// product's card number; any other value shows the server's RtnMsg
								// as a toast.
								if (IsSuccess.equals("0000")) {
									successIntent();
								} else {
									Toast.makeText(context, RtnMsg,
											Toast.LENGTH_SHORT).show();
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
			
			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====","==开始请求数据了==");
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogTools.e("=====","==请求数据的过程==" + (100 * current) / total);
			}
		});
		return xmlString;
	}
	
	private StringBuffer getxmlRequestbBuffer() {
		// The fixed header for addOrderService comes from WebRequestHead, and the order fields are
		// appended after it in a fixed order.
		StringBuffer xmlRequestbBuffer=new WebRequestHead().getHandInfo("addOrderService");

		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<ProductId>" + product.getProductId()
				+ "</ProductId>\n");
		// Fields typed by the user go through escapeXml so that characters such as & or < cannot
		// break the XML structure.
		xmlRequestbBuffer.append("<CustName>" + escapeXml(name.getText().toString())
				+ "</CustName>\n");
		xmlRequestbBuffer.append("<MobileNo>" + escapeXml(phone.getText().toString())
				+ "</MobileNo>\n");
		// Six zeros are appended to the typed text, so an entry of 30 is sent as 30000000.
		xmlRequestbBuffer.append("<Amount>" + escapeXml(money.getText().toString())
				+ "000000" + "</Amount>\n");
		xmlRequestbBuffer.append("<BookTime>" + new WebRequestHead().getStringDate() + "</BookTime>\n");
		xmlRequestbBuffer.append("<Channel>" + "Android_app" + "</Channel>\n");
		xmlRequestbBuffer.append("<Manager>" + escapeXml(jingli.getText().toString())
				+ "</Manager>\n");
		xmlRequestbBuffer.append("<CardId>" + escapeXml(id_no.getText().toString())
				+ "</CardId>\n");
		xmlRequestbBuffer.append("<Remark>" + "" + "</Remark>\n");
		// These two closing tags end the document, so any new field must be appended above them.
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		return xmlRequestbBuffer;
	}

	/** 转义用户输入中的 XML 特殊字符 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so that the entities made by the later replacements are not escaped
		// again; "A&<B" becomes "A&amp;&lt;B".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
	/**
	 * 判断身份证，无效时返回 true
	 */
	public boolean panduanIdCard(String strID) {
		// 15位或者18位身份证
		Pattern pattern = Pattern
				.compile("(\\d{14}[0-9xX])|(\\d{17}[0-9xX])");
		// The pattern accepts exactly 15 or 18 characters, all digits except a last one that may
		// be X or x; anything else is reported as invalid.
		Matcher matcher = pattern.matcher(strID);
		if (matcher.matches()) {
			// Only the exact result "成功" from CardTest.IDCardValidate counts as valid; any other
			// string returns true.
			String rs = CardTest.IDCardValidate(strID);
			if (rs.equals("成功")) {
				System.out.println("您的出生年月日是：");
				Pattern pattern1 = Pattern
						.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
				Matcher matcher1 = pattern1.matcher(strID);
				if (matcher1.find()) {
					String year = matcher1.group(1);
					String month = matcher1.group(2);
					String date = matcher1.group(3);
					System.out.println(year + "年" + month + "月" + date
							+ "日");
				}
				return false;
			} else {
				return true;
			}
		} else {
			System.out.println("您输入的并不是身份证号");
			return true;
		}

	}
}
