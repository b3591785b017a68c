/*
 * Shows one product's name and HTML description, fetched from the server, and closes itself when
 * either of two controls is tapped. A caller first picks the request with setProductId or
 * setProductIdOther. onCreateView then builds the views, shows a loading placeholder, sends one
 * XML request through xUtils and wires the close controls. The request bodies are a WebRequestHead
 * header plus a few tags. When the reply comes, the XML inside its JSON data field is pull-parsed:
 * ProductName fills the TextView and Description fills the WebView. The progress dialog opens when
 * the request starts and is dismissed on failure or after a reply is handled.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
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

public class OrderLookUpFragment extends Fragment implements View.OnClickListener {
	private View view;
	private TextView textView;
	private WebView webView;
	private String productId = null;
	/**
	 * Chooses the request in initData: true asks queryHoldProductInfoService with the contract
	 * number, false asks queryCanOrderProductByIdService with the product id only.
	 */
	private boolean boo = false;
	/**
	 * Holds the last data string from a successful reply; both callbacks write it, and a failure
	 * resets it to null.
	 */
	String xmlString = null;
	private CustomProgressDialog dialog;
	String ContractBh;

	/**
	 * Must run before onCreateView, since initData reads productId and boo while the view is being
	 * created.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
		boo = false;
	}

	/**
	 * Also runs before onCreateView; this selects the held-product request, which sends CustId,
	 * ProductId and ContractBh.
	 */
	public void setProductIdOther(String productId, String ContractBh) {
		this.productId = productId;
		this.ContractBh = ContractBh;
		boo = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_order_lookup, null);
		view.setOnTouchListener(new MyTouchListener());
		dialog = new CustomProgressDialog(getActivity());

		// initView and the dialog must exist before initData, because the request's onStart shows
		// the dialog and onSuccess writes into textView and webView.
		initView();
		initData();
		ctrlView();

		return view;
	}

	private void initView() {
		textView = (TextView) view
				.findViewById(R.id.product_order_lookup_textView);
		webView = (WebView) view.findViewById(R.id.product_order_lookup_textView1);
		// ARGB colour: alpha 0x40 over white, so the page background is a faint translucent white.
		webView.setBackgroundColor(0x40FFFFFF);
		// This placeholder stays visible until a Description tag arrives; it is kept if the reply
		// has none.
		webView.loadDataWithBaseURL(null, "数据加载中……", "text/html",
				"utf-8", null);
	}

	/**
	 * 从网络获取数据并解析
	 */
	private void initData() {
		if (boo) {
			getDataByXutils(getActivity(), "queryHoldProductInfoService",
					"findHoldProductInfo",
					new String(getxmlRequestbBuffer()));
		} else {
			getDataByXutilsOrder(getActivity(), "queryCanOrderProductByIdService",
					"findProductById", new String(getxmlRequestbBufferOrder()));
		}

	}

	/**
	 * getHandInfo supplies the opening of the message, and this method closes body and message, so
	 * the header must leave body open. Values are concatenated without escaping, and a null field
	 * becomes the text null; productId "P01" and ContractBh "C9" append
	 * "<ProductId>P01</ProductId>\n<ContractBh>C9</ContractBh>\n".
	 */
	private StringBuffer getxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer = null;
		WebRequestHead webRequestHead = new WebRequestHead();
		xmlRequestbBuffer = webRequestHead
				.getHandInfo("queryHoldProductInfoService");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<ProductId>" + productId + "</ProductId>\n");
		xmlRequestbBuffer.append("<ContractBh>" + ContractBh + "</ContractBh>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	/**
	 * Posts the XML as request params to XutilsData.URL and handles the reply in the callback. The
	 * returned xmlString is the field as it stands when send returns, not this request's reply,
	 * which arrives later in onSuccess.
	 */
	public String getDataByXutils(final Context context, String interfaceName,
			String method, String xmlStrinBuffer) {
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams requestParams = GetRequestParams.getRequestParams(
				interfaceName, method, xmlStrinBuffer);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogTools.e("=====",
								"==请求到的结果是===" + responseInfo.result);
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							// A missing code field makes getString throw JSONException, caught
							// below; only the code "0" leads to parsing.
							if (dataJson.getString("code").equals("0")) {
								xmlString = dataJson.getString("data");
								if (xmlString != null) {
									try {
										// 解析返回的xml数据
										XmlPullParser pullParser = Xml
												.newPullParser();

										pullParser.setInput(new StringReader(xmlString));
										int type = pullParser.getEventType();

										// Walks every parser event and acts only on START_TAG;
										// other tags are passed over, so their text is ignored.
										while (type != XmlPullParser.END_DOCUMENT) {
											switch (type) {
											case XmlPullParser.START_TAG:
												String name = pullParser.getName();
												if ("ProductName".equals(name)) {
													// nextText reads the element's text and leaves the
													// parser on its END_TAG, and the next() below then
													// moves past it.
													textView.setText(pullParser.nextText());
												} else if ("Description".equals(name)) {
													String str = pullParser.nextText();
													webView.loadDataWithBaseURL(null,
															str, "text/html",
															"utf-8", null);

													// The dialog is closed once a Description has been
													// shown, and after any other reply below.
													if (dialog.isShowing()) {
														dialog.dismiss();
													}
												}
												break;
											}
											type = pullParser.next();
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
						// 其他应答码、无Description或解析出错时也关闭等待框
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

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
						// Logs the percentage received; current 512 of total 2048 gives
						// 100*512/2048 = 25.
						LogTools.e("=====", "==请求数据的过程=="
								+ ((100 * current) / total));
					}
				});
		return xmlString;
	}

	/**
	 * Same layout as getxmlRequestbBuffer, but it sends only ProductId, with no CustId or
	 * ContractBh.
	 */
	private StringBuffer getxmlRequestbBufferOrder() {
		StringBuffer xmlRequestbBuffer = null;
		WebRequestHead webRequestHead = new WebRequestHead();
		xmlRequestbBuffer = webRequestHead
				.getHandInfo("queryCanOrderProductByIdService");
		xmlRequestbBuffer.append("<ProductId>" + productId + "</ProductId>\n");

		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	/**
	 * Follows the same flow as getDataByXutils; only the service and method names passed in by
	 * initData differ.
	 */
	public String getDataByXutilsOrder(final Context context,
			String interfaceName, String method, String xmlStrinBuffer) {
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams requestParams = GetRequestParams.getRequestParams(
				interfaceName, method, xmlStrinBuffer);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogTools.e("=====",
								"==请求到的结果是===" + responseInfo.result);
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							if (dataJson.getString("code").equals("0")) {
								xmlString = dataJson.getString("data");
								if (xmlString != null) {
									try {
										// 解析返回的xml数据
										XmlPullParser pullParser = Xml
												.newPullParser();

										pullParser.setInput(new StringReader(xmlString));
										int type = pullParser.getEventType();

										while (type != XmlPullParser.END_DOCUMENT) {
											switch (type) {
											case XmlPullParser.START_TAG:
												String name = pullParser.getName();
												if ("ProductName".equals(name)) {
													textView.setText(pullParser.nextText());
												} else if ("Description".equals(name)) {
													String str = pullParser.nextText();
													webView.loadDataWithBaseURL(null,
															str, "text/html",
															"utf-8", null);

													// The dialog is closed once a Description has been
													// shown, and after any other reply below.
													if (dialog.isShowing()) {
														dialog.dismiss();
													}
												}
												break;
											}
											type = pullParser.next();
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
						// 其他应答码、无Description或解析出错时也关闭等待框
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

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
						LogTools.e("=====", "==请求数据的过程=="
								+ ((100 * current) / total));
					}
				});
		return xmlString;
	}

	/**
	 * 控件的点击事件处理
	 */
	private void ctrlView() {
		// Both controls close the fragment through onClick.
		view.findViewById(R.id.product_order_lookup_imageView1)
				.setOnClickListener(this);
		view.findViewById(R.id.product_order_lookup_textView2)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_order_lookup_imageView1:
			// Removing this fragment in a committed transaction takes its view off the screen; the
			// close icon and the text control act the same.
			getFragmentManager().beginTransaction().remove(this)
					.commit(); // 销毁此fragment
			break;
		case R.id.product_order_lookup_textView2:
			getFragmentManager().beginTransaction().remove(this)
					.commit(); // 销毁此fragment
			break;

		default:
			break;
		}
	}

}
