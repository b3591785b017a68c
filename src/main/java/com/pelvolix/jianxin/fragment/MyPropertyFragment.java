/*
 * Shows the customer's total assets above two tabs, holdings and hot sellers, held in a child
 * container. onCreateView inflates the layout and finds its views. It posts an XML request
 * carrying CustTd.CUST_ID through xUtils and wires the click listeners; the reply's Assets value
 * is later written into textView2. onResume installs a holdings tab and sets the fragmentManager
 * field that onClick uses. Clicks either open a page over R.id.main_relativeLayout through the
 * parent fragment manager, or swap the tab in R.id.property_main_frameLayout.
 */
package com.pelvolix.jianxin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvolix.jianxin.fragment.myproductfragment.OrderProductFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PresentOrderFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldNewFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHotFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyTransferFragment;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.ParseMoney;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyPropertyFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * UI
	 */
	private View view;
	/**
	 * initView looks up textView2, textView6 and textView7; textView2 shows the total and the
	 * other two switch tabs.
	 */
	private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView_product;
	/**
	 * Tab strip whose background marks the selected tab: tab_cycp for holdings, tab_rmcp for hot
	 * sellers.
	 */
	private LinearLayout  linearLayout;
	

	/**
	 * 申明Fragment
	 */
	private PropertyHoldFragment propertyHoldFragment;
	private PropertyHotFragment propertyHotFragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Child fragment manager, set in onResume; onClick begins its transaction on it, so a click
	 * needs it set first.
	 */
	private FragmentManager fragmentManager;

	
	/**
	 * 进度条
	 */
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_main, null);
		// onTouch returns true, so the root view consumes every touch and touches on empty areas
		// do not reach views beneath it.
		view.setOnTouchListener(this);
		// Created before initData because the request callbacks show and dismiss it.
		dialog = new CustomProgressDialog(this.getActivity());
		initView();
		initData();
		ctrlView();
		return view;
	}
	/**
	 * 参数
	 */
	String xmlString=null;
	private void initData() {		
		// send is asynchronous, so the total appears later, when onSuccess writes textView2.
		xmlString=getDataByXutils(getActivity(), "queryAssetsService", "findAssets", new String(getxmlRequestbBuffer()));
	}	
	/**
	 * 包装提交数据的结构xml
	 * 
	 * @return
	 */
	private StringBuffer getxmlRequestbBuffer() {

		WebRequestHead head = new WebRequestHead();
		// The buffer from getHandInfo is extended in place: the customer id is added, then the
		// body and message elements are closed.
		StringBuffer xmlRequestbBuffer = head.getHandInfo("queryAssetsService");

		// 包装提交的值
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID+ "</CustId>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");

		return xmlRequestbBuffer;
	}
	/**
	 * 请求数据
	 * @param context
	 * @param interfaceName
	 * @param method
	 * @param content
	 */
	public String getDataByXutils(final Context context, String interfaceName, String method, String content) { 
		// 创建框架工具类对象
		HttpUtils httpUtils = new HttpUtils();
		// 通过工具类对象中的另一个方法send 来配置一些 参数
		RequestParams requestParams = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		// 引用框架工具类对象来发送Post请求
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, requestParams,
				new RequestCallBack<String>() {
					/**
					 * 请求错误信息
					 */
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						// the page was left before the reply: nothing to show it on
						if (getActivity() == null) {
							dialog.dismiss();
							return;
						}
						// Clears the stored reply so a failed load keeps no earlier data.
						xmlString=null;
						
						Toast.makeText(getActivity(), "网络繁忙，获取总资产失败，请重新获取",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
					/**
					 * 开始请求数据
					 */
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						dialog.show();

					}
					/**
					 * 请求加载过程中
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs progress as a percentage, e.g. 300 of 1200 bytes gives 100*300/1200
						// = 25.
						LogTools.e("=====", "==请求数据的过程==" + 100 * current / total);
					}
					/**
					 * 请求到的数据是什么样的
					 */
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						// the page was left before the reply: nothing to show it on
						if (getActivity() == null) {
							dialog.dismiss();
							return;
						}
						try {
							JSONObject jsonObject=new JSONObject(response.result);
							// Code "0" marks success; any other code sets the total to 0元 and
							// shows the busy message.
							if (jsonObject.getString("code").equals("0")) {
								xmlString=jsonObject.getString("data");
								if (null!=xmlString) {
									//拿到数据再解析得了
									
									try {
										XmlPullParser pullParser = Xml.newPullParser();
										pullParser.setInput(new StringReader(
												xmlString));
										int eventType = pullParser
												.getEventType();
										// Walks every event to the end of the document but acts
										// only on Assets start tags, so if several appear the last
										// one is shown.
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) { 
											case XmlPullParser.START_TAG:
												if ("Assets".equals(pullParser.getName())) { 
												    //textView2总资产
													String Assets=pullParser.nextText();
													if (Assets!=null&&!Assets.equals("")) {
														// The value is divided by 100 before formatting:
														// "123456" becomes 1234.56, and ParseMoney's result
														// for "1234.56" is shown followed by 元.
														double money = Double.parseDouble(Assets)/100;
														textView2.setText(ParseMoney.parseMoney(money + "")+"元"); 
													}else
														textView2.setText("0元");
												}
												break;
												
											default:
												break;
										}
											// nextText above has already moved past the Assets
											// text to its end tag, so next() continues from there.
											eventType = pullParser.next();										
										}									
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {						
										e.printStackTrace();
									}

								}
								else{
									Toast.makeText(getActivity(),"网络请求失败",
											Toast.LENGTH_SHORT).show();
								}
								
							}else {
								
								textView2.setText("0元");
								
								
								Toast.makeText(getActivity(), "网络繁忙，获取总资产失败，请重新获取",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the JSON try block, so the dialog closes whether the reply
						// parsed or not.
						dialog.dismiss();
					}
				});

		return xmlString;		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyProperty");
		// On each resume a new holdings tab replaces the container's content and the strip is
		// marked for holdings, so returning here starts on holdings.
		fragmentManager = this.getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.property_main_frameLayout,
				new PropertyHoldFragment());
		fragmentTransaction.commit();

		linearLayout.setBackgroundResource(R.drawable.tab_cycp);

	}	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyProperty");
	}
	
	
	
	/**
	 * 初始化UI
	 */
	private void initView() {
		textView2 =  (TextView) view.findViewById(R.id.property_main_textView2);
		textView6 =  (TextView) view.findViewById(R.id.property_main_textView6);
		textView7 =  (TextView) view.findViewById(R.id.property_main_textView7);

		linearLayout = (LinearLayout) view.findViewById(R.id.property_main_linearLayout1);

	}
	/**
	 * 控制UI
	 */
	private void ctrlView() {
		view.findViewById(R.id.property_main_relativeLayout).setOnClickListener(this);
		view.findViewById(R.id.property_main_relativeLayout1).setOnClickListener(this);
		view.findViewById(R.id.property_main_relativeLayout2).setOnClickListener(this);
		view.findViewById(R.id.property_main_relativeLayout3).setOnClickListener(this);
		textView6.setOnClickListener(this);
		textView7.setOnClickListener(this);

	}
	/**
	 * 初始话Fragment
	 */
	private void initFirstFragment(){
		// Adds rather than replaces, and keeps the instance in the field so onClick can hide it.
		propertyHoldFragment = new PropertyHoldFragment();
		fragmentManager = this.getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.property_main_frameLayout, propertyHoldFragment);
		fragmentTransaction.commit();

		linearLayout.setBackgroundResource(R.drawable.tab_cycp);

	}
	@Override
	public void onClick(View v) {
		// Tab fragments stored in the fields are hidden first; this transaction is committed after
		// the switch for every clicked view.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (propertyHoldFragment != null) {
			ft.hide(propertyHoldFragment);
		}
		if (propertyHotFragment != null) {
			ft.hide(propertyHotFragment);
		}
		
		switch (v.getId()) {
		// 持仓资产
		case R.id.property_main_relativeLayout:
			// Opens the holdings page through the parent's fragment manager, adding it on top of
			// R.id.main_relativeLayout rather than replacing what is there; the next three cases
			// do the same.
			getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, new PropertyHoldNewFragment()).commit();

			break;
		// 委托
		case R.id.property_main_relativeLayout1:
			getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, new PresentOrderFragment()).commit();

			break;
		// 交割
		case R.id.property_main_relativeLayout2:
			getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, new PropertyTransferFragment()).commit();

			break;
		// 定制
		case R.id.property_main_relativeLayout3:
			OrderProductFragment orderProductFragment=new OrderProductFragment();
			orderProductFragment.setBack_What(1);
			getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, orderProductFragment).commit();

			
			break;
		// 持仓
		case R.id.property_main_textView6:
			propertyHoldFragment=new PropertyHoldFragment();
			ft.replace(R.id.property_main_frameLayout, new PropertyHoldFragment());

			linearLayout.setBackgroundResource(R.drawable.tab_cycp);

			break;
		// 热卖
		case R.id.property_main_textView7:
			propertyHotFragment=new PropertyHotFragment();
			ft.replace(R.id.property_main_frameLayout, new PropertyHotFragment());

			linearLayout.setBackgroundResource(R.drawable.tab_rmcp);

			break;
		default:
			break;
		}
		ft.commit();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}



}
