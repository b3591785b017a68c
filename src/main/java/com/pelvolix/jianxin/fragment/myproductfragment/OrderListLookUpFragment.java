/*
 * Shows one order's details. Once the id is set through setOrderId, creating the view builds an
 * XML query with that id, posts it with xUtils, and fills six text views from the XML carried in
 * the JSON reply. onCreateView runs its steps in order (inflate, find the views, start the
 * request, wire the close controls), so the views exist before the callback writes to them. One
 * progress dialog, shared by the callbacks, covers the request from its start until the reply or
 * failure arrives. Either of two close controls removes the fragment from its manager.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.ParseMoney;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderListLookUpFragment extends Fragment implements View.OnClickListener {	
	
	String ContractBh;
	private View view;
	/**
	 * Holds the XML from the last reply's data field. The success callback writes it and the
	 * failure callback clears it.
	 */
	String xmlString=null;
	private TextView textView;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private CustomProgressDialog dialog;
	/**
	 * The order to look up. It must be set before the view is created, because onCreateView starts
	 * the request. If it is left null, it is sent as the text null.
	 */
	private String OrderId=null;
	public void setOrderId(String OrderId){
		this.OrderId=OrderId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.product_order_list_lookup, null);
		view.setOnTouchListener(new MyTouchListener());
		// Created here, before initData, because the request callbacks show and dismiss it.
		dialog = new CustomProgressDialog(getActivity());
		initView();
		initData();
		ctrlView();
		return view;
	}
	/**加载控件*/
	private void initView() {
		textView=(TextView) view.findViewById(R.id.product_order_list_lookup_textView);
		textView1=(TextView) view.findViewById(R.id.product_order_list_lookup_textView1);
		// textView2 is bound to the textView6 id and later receives the order amount.
		textView2=(TextView) view.findViewById(R.id.product_order_list_lookup_textView6);
		textView3=(TextView) view.findViewById(R.id.product_order_list_lookup_textView3);
		textView4=(TextView) view.findViewById(R.id.product_order_list_lookup_textView4);
		textView5=(TextView) view.findViewById(R.id.product_order_list_lookup_textView5);
	}

	/**
	 * Starts the single order query. The views are filled later by the callback, and the string
	 * returned here is not used.
	 */
	private void initData(){
		getDataByXutils(getActivity(), "queryOrderByIdService", "findOrderByOrderId",
				new String(getxmlRequestbBuffer()));

	}
	/**
	 * Builds the request body: the head from WebRequestHead for this service, an OrderId element,
	 * then the closing body and message tags. The body is logged before it is returned.
	 */
	private StringBuffer getxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer=WebRequestHead.getHandInfo("queryOrderByIdService");
		xmlRequestbBuffer.append("<OrderId>"+OrderId+"</OrderId>\n");
		
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	/**
	 * Posts interfaceName, method and content, built by GetRequestParams, to XutilsData.URL. The
	 * reply arrives later in the callback, so the value returned is whatever xmlString held when
	 * send returned.
	 */
	public String getDataByXutils(final Context context,
								  String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params=GetRequestParams.getRequestParams(interfaceName,method,content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs the percent done. For example, 512 of 2048 bytes gives 100*512/2048
						// = 25. The 100L makes the product a long before the division.
						LogTools.e("=====", "==请求数据的过程==" + 100L * current / total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====","==请求到的结果是===" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only code "0" goes on to parsing. A missing code or data key throws
							// JSONException, which is logged, and the dialog is still dismissed
							// below.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser xmlPullParser = Xml
												.newPullParser();
										xmlPullParser.setInput(new StringReader(
												xmlString));
										int event = xmlPullParser
												.getEventType();

										// Walks the parser events. Each matched START_TAG reads
										// its text with nextText, which leaves the parser on the
										// END_TAG, so next() moves past the element. Tags not
										// listed here are skipped.
										while (event != XmlPullParser.END_DOCUMENT) {
											switch (event) {
												case XmlPullParser.START_TAG: {
													if ("ProductName"
															.equals(xmlPullParser
																	.getName())) {
														String productName = xmlPullParser
																.nextText();
														textView.setText(productName);
													} else if ("RegisterName"
															.equals(xmlPullParser
																	.getName())) {
														String registerName=xmlPullParser
																.nextText();
														textView1.setText(registerName);
													} else if ("OrderNum"
															.equals(xmlPullParser
																	.getName())) {
														String orderNum = xmlPullParser
																.nextText();
														// The amount is divided by 100 before formatting.
														// For example, 123450 becomes 1234.5 and is passed
														// to ParseMoney as the string 1234.5, with the
														// currency sign appended after it. Empty text leaves
														// the view unchanged.
														if(orderNum!=null&&(!orderNum.equals(""))){
															double valueTemp=Double.parseDouble(orderNum)/100;
															textView2.setText(ParseMoney.parseMoney(""+valueTemp)+"元");
														}
														
													}else if ("LinkPhone"
															.equals(xmlPullParser
																	.getName())) {
														String linkPhone = xmlPullParser
																.nextText();
														textView3.setText(linkPhone);
													} else if ("Manager"
															.equals(xmlPullParser
																	.getName())) {
														String manager=xmlPullParser
																.nextText();
														textView4.setText(manager);
													}
													else if ("OrderStatus".equals(xmlPullParser
																.getName())) {
														String status = xmlPullParser
																.nextText();
														// Codes 0 to 4 each choose one fixed label. Any
														// other code leaves the view as it was.
														if (status.equals("0")) {
															textView5.setText("排队中");
														} else if (status
																.equals("1")) {
															textView5.setText("预约成功");
														} else if (status
																.equals("2")) {
															textView5.setText("付款成功");
														} else if (status
																.equals("3")) {
															textView5.setText("预约失败");
														} else if (status
																.equals("4")) {
															textView5.setText("已失效");
														}
													}
												}
												break;
											}
											event = xmlPullParser.next();
										}

									} catch (XmlPullParserException e1) {
										e1.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Dismissed after parsing whether or not the JSON was valid, so the dialog
						// does not stay up on a bad reply.
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败",Toast.LENGTH_SHORT).show();
						// Clears the last reply so the field keeps no old data after a failed
						// request.
						xmlString = null;
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}
				});
		return xmlString;
	}

	private void ctrlView() {
		view.findViewById(R.id.product_order_list_lookup_imageView1).setOnClickListener(this);
		view.findViewById(R.id.product_order_list_lookup_textView10).setOnClickListener(this);
	}
	 /**
	  * Both the image and the text control commit a transaction that removes this fragment.
	  * Nothing else is done before it goes.
	  */
	 public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product_order_list_lookup_imageView1:
				FragmentManager fm1 = getFragmentManager();
				FragmentTransaction ft1 = fm1.beginTransaction();
				ft1.remove(OrderListLookUpFragment.this);
				ft1.commit();
				break;
				case R.id.product_order_list_lookup_textView10:
				FragmentManager fm2 = getFragmentManager();
				FragmentTransaction ft2 = fm2.beginTransaction();
				ft2.remove(OrderListLookUpFragment.this);
				ft2.commit();
				break;
			default:
				break;
			}
		}
}
