/*
 * Shows the details of one held product. The caller sets productId and ContractBh with
 * setProductIdOther before the view is created, because onCreateView sends the query right away
 * together with CustTd.CUST_ID. The reply comes back through an xUtils POST callback. A progress
 * dialog is shown when the request starts and dismissed on success or failure. On success the JSON
 * envelope's XML is pull-parsed, and each known tag fills its own TextView; money tags are divided
 * by 100, formatted by ParseMoney and suffixed with 元. Tapping the back image or textView10
 * removes the fragment.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pelvolix.jianxin.dataClass.CustTd;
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

/**
 * 持有产品查看
 */
public class HoldLookUpFragment extends Fragment implements View.OnClickListener {
	private View view;
	private TextView textView, textView1, textView2, textView3, textView4,
			textView5, textView6, textView7, textView8, textView9;
	/**
	 * Stays null unless setProductIdOther runs first; in that case the request carries the text
	 * "null".
	 */
	private String productId = null;

	private CustomProgressDialog dialog;
	/**
	 * This is the contract number sent in the request. The parser's local of the same name shadows
	 * it, so the reply never changes this field.
	 */
	String ContractBh;

	String xmlString = null;

	/**
	 * Must be called before the fragment's view is created, since onCreateView builds the request
	 * from these values.
	 */
	public void setProductIdOther(String ProductId, String ContractBh) {
		this.productId = ProductId;
		this.ContractBh = ContractBh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_hold_lookup, null);
		view.setOnTouchListener(new MyTouchListener());
		// Created before initData because the request's onStart callback calls dialog.show().
		dialog = new CustomProgressDialog(getActivity());

		initView();
		// initView must come first because the reply handler writes into the TextViews it looks
		// up.
		initData();
		ctrlView();
		return view;
	}

	private void initView() {
		textView = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView);
		textView1 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView1);
		textView2 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView2);
		textView3 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView3);
		textView4 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView4);
		textView5 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView5);
		textView6 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView6);
		textView7 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView7);
		textView8 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView8);
		textView9 = (TextView) view
				.findViewById(R.id.product_hold_lookup_textView9);
	}

	private void initData() {
		getDataByXutils(getActivity(), "queryHoldProductInfoService",
				"findHoldProductInfo", new String(getxmlRequestbBuffer()));
	}

	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead whead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = whead
				.getHandInfo("queryHoldProductInfoService");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<ProductId>" + productId + "</ProductId>\n");
		xmlRequestbBuffer.append("<ContractBh>" + ContractBh
				+ "</ContractBh>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		// Logs the full request body, including the customer id.
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	// 异步请求，返回的是发出请求时 xmlString 的值
	public String getDataByXutils(final Context context,
			String interfaceName, String method, String content) {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=GetRequestParams.getRequestParams(interfaceName, method, content);

		// 以Post请求方式发送请求数据
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {
					/**
					 * 请求数据的过程
					 */
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

						LogTools.e("=====", "==请求数据的过程==" + 100 * current / total);
					}

					/**
					 * 开始请求数据
					 */
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						// Shown here and dismissed in both onSuccess and onFailure, so every
						// finished request closes it.
						dialog.show();
					}

					/**
					 * 成功获取到数据的时候执行
					 */
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Any other code leaves every TextView as the layout set it, and only
							// the dialog is dismissed.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser parser = Xml
												.newPullParser();
										parser.setInput(new StringReader(
												xmlString));
										int eventType = parser.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												// Tags are matched by exact name; a tag missing from
												// the reply leaves its TextView unchanged, and
												// unknown tags are skipped.
												if ("ProductName"
														.equals(parser.getName())) {
													String productName = parser
															.nextText();
													textView.setText(productName);
												} else if ("SyMoney"
														.equals(parser.getName())) {
													String SyMoney = parser
															.nextText();
													// An empty value is skipped so parseDouble is never
													// called on ""; for example, "123456" becomes
													// 1234.56, is formatted by ParseMoney, and gets 元
													// appended.
													if (SyMoney != null
															&& !SyMoney
																	.equals("")) {
														textView1
														.setText(ParseMoney
																.parseMoney(Double
																		.parseDouble(SyMoney) / 100
																		+ "")
																+ "元");

													}
												} else if ("ContractBh"
														.equals(parser.getName())) {
													// This local hides the ContractBh field, so the
													// value shown comes from the reply rather than from
													// what was sent.
													String ContractBh = parser
															.nextText();
													textView2
													.setText(ContractBh);
												} else if ("PreMoney"
														.equals(parser.getName())) {
													String PreMoney = parser.nextText();
													if (PreMoney != null && !PreMoney.equals("")) {
														textView3
														.setText(ParseMoney.parseMoney(Double.parseDouble(PreMoney) / 100+"") + "元");
													}
												} else if ("ValidPeriod"
														.equals(parser.getName())) {
													String ValidPeriod = parser
															.nextText();
													// No empty check is made here, so an empty
													// ValidPeriod shows only "个月".
													textView4.setText(ValidPeriod
															+ "个月");
												} else if ("IntrustType"
														.equals(parser.getName())) {
													String IntrustType = parser
															.nextText();
													textView5.setText(IntrustType);
												} else if ("BenPeriod"
														.equals(parser.getName())) {
													String BenPeriod = parser
															.nextText();
													textView6.setText(BenPeriod
															+ "个月");
												} else if ("StartDate"
														.equals(parser.getName())) {
													String StartDate = parser
															.nextText();
													textView7.setText(StartDate);
												} else if ("EndDate"
														.equals(parser.getName())) {
													String EndDate = parser
															.nextText();
													textView8.setText(EndDate);
												} else if ("RgMoney"
														.equals(parser
																.getName())) {
													// The RgMoney tag fills textView9 and uses the same
													// divide-by-100 conversion as SyMoney and PreMoney.
													String SubscMoney = parser
															.nextText();
													if (SubscMoney != null
															&& !SubscMoney
																	.equals("")) {

														textView9
														.setText(ParseMoney
																.parseMoney(Double
																		.parseDouble(SubscMoney) / 100
																		+ "")
																+ "元");
													}
												}
												break;
											case XmlPullParser.END_TAG:
												break;
											default:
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

						// Runs after parsing whatever the code was and after parse errors are
						// caught, so the dialog closes on every reply that reaches this method.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					/**
					 * 请求失败的时候执行
					 */
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());

						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();

						// Clears any earlier reply, so the return value of a later call cannot
						// show old data.
						xmlString = null;

						if (dialog.isShowing()) {
							dialog.dismiss();
						}

					}
				});
		// Returns before the callback has run in the usual case, so callers get the earlier
		// xmlString rather than this reply.
		return xmlString;
	}

	private void ctrlView() {
		view.findViewById(R.id.product_hold_lookup_imageView1)
				.setOnClickListener(this);
		view.findViewById(R.id.product_hold_lookup_textView10)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.product_hold_lookup_imageView1) {
			// Both controls remove this fragment in a new transaction. commit() applies it
			// asynchronously, and no back-stack entry is popped.
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id == R.id.product_hold_lookup_textView10) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
