/*
 * Shows a product's name and HTML description, fetched by one of two queries chosen by the setter
 * called before the view is created. setProductId selects the orderable-product query by product
 * id. setProductIdOther also stores a contract number and selects the held-product query, which
 * adds the customer id. Both paths post an XML body with xUtils, take the XML from the JSON
 * reply's data field, and put ProductName in a text view and Description in a WebView. Either of
 * two close controls removes the fragment.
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
import android.webkit.WebView;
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
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderLookUpByOrderIdFragment extends Fragment implements View.OnClickListener {	
	
	private View view;
    private TextView textView;
    private WebView webView;
    private String productId=null;
    /**
     * Picks the query in initData: true for the held-product service, false for the
     * orderable-product one. Each setter overwrites it, so the last one called wins.
     */
    private boolean boo=false;
	public void setProductId(String productId){
		this.productId=productId;
		boo=false;
	}
	/**
	 * Sent only by the held-product query, and set through setProductIdOther.
	 */
	String ContractBh;
	public void setProductIdOther(String productId,String ContractBh){
		this.productId=productId;
		this.ContractBh=ContractBh;
		boo=true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.product_order_lookup, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		ctrlView();
		return view;
	}
	/**加载控件*/
	private void initView() {
    	textView=(TextView) view.findViewById(R.id.product_order_lookup_textView);
    	// The WebView is bound to an id named like a text view. It renders the Description HTML.
    	webView=(WebView) view.findViewById(R.id.product_order_lookup_textView1);
	}

	/**
	 * Runs from onCreateView, so a setter must be called first. Otherwise boo stays false and
	 * productId is sent as the text null.
	 */
	private void initData() {
		if(boo){
			getDataByXutils(getActivity(), "queryHoldProductInfoService", "findHoldProductInfo", new String(getxmlRequestbBuffer()));
		}else{
			getDataByXutilsOrder(getActivity(), "queryCanOrderProductByIdService", "findProductById", new String(getxmlRequestbBufferOrder()));
		}
			
	}
	/**
	 * Body for the held-product query: the head, the customer id from CustTd.CUST_ID, the product
	 * id, the contract number, then the closing body and message tags.
	 */
	private StringBuffer getxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer=WebRequestHead.getHandInfo("queryHoldProductInfoService");
		xmlRequestbBuffer.append("<CustId>"+CustTd.CUST_ID+"</CustId>\n");
		xmlRequestbBuffer.append("<ProductId>"+productId+"</ProductId>\n");
		xmlRequestbBuffer.append("<ContractBh>"+ContractBh+"</ContractBh>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	/**
	 * Shared by both request methods. Each success callback stores the reply's data here, and each
	 * failure callback clears it.
	 */
	String xmlString=null;
	/**
	 * Posts interfaceName, method and content as body parameters to XutilsData.URL. The views are
	 * filled in the callback, so the string returned is whatever xmlString held when send
	 * returned.
	 */
	public String getDataByXutils(final Context context,
								  String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("interfaceName", interfaceName);
		params.addBodyParameter("method", method);
		params.addBodyParameter("content", content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs the percent done. For example, 300 of 1200 bytes logs 100*300/1200
						// = 25.
						LogTools.e("=====", "==请求数据的过程==" + 100L * current / total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====","==请求到的结果是===" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only code "0" leads to parsing. A missing key throws JSONException,
							// which is only logged, so the views keep their previous text.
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

										// nextText leaves the parser on the element's END_TAG, so
										// next() advances past it. Tags other than the two below
										// are skipped.
										while (event != XmlPullParser.END_DOCUMENT) {
											switch (event) {
												case XmlPullParser.START_TAG: {
													if ("ProductName"
															.equals(xmlPullParser
																	.getName())) {
														String productName = xmlPullParser
																.nextText();
														textView.setText(productName);
													} else if ("Description"
															.equals(xmlPullParser
																	.getName())) {
														String description=xmlPullParser
																.nextText();
														// Description is loaded as HTML with utf-8 encoding,
														// no base URL and no history URL.
														webView.loadDataWithBaseURL(null, description,  
												        		              "text/html",  
												        		              "utf-8",  
												        		              null);
														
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

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败",Toast.LENGTH_SHORT).show();
						xmlString = null;
					}
				});
		return xmlString;
	}
	/**
	 * Body for the orderable-product query: the head, the product id, and the closing body and
	 * message tags.
	 */
	private StringBuffer getxmlRequestbBufferOrder() {
		StringBuffer xmlRequestbBuffer=WebRequestHead.getHandInfo("queryCanOrderProductByIdService");
		xmlRequestbBuffer.append("<ProductId>"+productId+"</ProductId>\n");
		
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	/**
	 * Follows the same flow as getDataByXutils, with an identical parser and failure handling.
	 * Only the service the caller names differs.
	 */
	public String getDataByXutilsOrder(final Context context,
								  String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("interfaceName", interfaceName);
		params.addBodyParameter("method", method);
		params.addBodyParameter("content", content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + 100L * current / total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====","==请求到的结果是===" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// As in the other path, a reply with any other code leaves the title
							// and description untouched.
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

										while (event != XmlPullParser.END_DOCUMENT) {
											switch (event) {
												case XmlPullParser.START_TAG: {
													if ("ProductName"
															.equals(xmlPullParser
																	.getName())) {
														String productName = xmlPullParser
																.nextText();
														textView.setText(productName);
													} else if ("Description"
															.equals(xmlPullParser
																	.getName())) {
														String description=xmlPullParser
																.nextText();
														webView.loadDataWithBaseURL(null, description,  
												        		              "text/html",  
												        		              "utf-8",  
												        		              null);
														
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

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败",Toast.LENGTH_SHORT).show();
						// Cleared so the shared field holds no reply from an earlier request after
						// this one fails.
						xmlString = null;
					}
				});
		return xmlString;
	}
 private void ctrlView() {
		view.findViewById(R.id.product_order_lookup_imageView1).setOnClickListener(this);
		view.findViewById(R.id.product_order_lookup_textView2).setOnClickListener(this);
	}
	 /**
	  * Both close controls remove this fragment in a new transaction through its manager.
	  */
	 public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product_order_lookup_imageView1:
				FragmentManager fm1 = getFragmentManager();
				FragmentTransaction ft1 = fm1.beginTransaction();
				ft1.remove(OrderLookUpByOrderIdFragment.this);
				ft1.commit();
				break;
				case R.id.product_order_lookup_textView2:
				FragmentManager fm2 = getFragmentManager();
				FragmentTransaction ft2 = fm2.beginTransaction();
				ft2.remove(OrderLookUpByOrderIdFragment.this);
				ft2.commit();
				break;
			default:
				break;
			}
		}
}
