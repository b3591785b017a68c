/*
 * Shows the second step of transferring a held product: the caller passes product and contract
 * values to setData before the view is created. onCreateView copies them into the labels and posts
 * an income-distribution query. That reply's XML becomes a list of incomes, a summed total and a
 * ListView stretched to show every row. Tapping the next button builds a transfer request from the
 * same fields and posts it, and the reply's IsSuccess chooses between opening
 * TransferSuccessActivity and a toast of RtnMsg. Both requests are xUtils POSTs to XutilsData.URL
 * whose JSON reply carries XML in its "data" field.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PropertyHoldIncomeZhuanRangAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.PropertyHoldIncome;
import com.pelvolix.jianxin.order.TransferSuccessActivity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.ParseMoney;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields from setData are read without null checks by initData, so setData must run before
 * onCreateView: Double.parseDouble or new BigDecimal on a null RgMoney, GainRate, shourang or
 * price throws.
 */
public class Transfer_SecondFragment extends Fragment implements View.OnClickListener {
	private View view;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageView imageView;
	private CustomProgressDialog dialog;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;// 产品名称 开始日期-结束日期 处有期限 待转让 ・持有中・
	private TextView textView4;
	private TextView textView5; // 认购金额 预期年化收益
	private TextView textView6;
	private TextView textView7; // 可转让金额 预期年化收益
	private TextView textView8;
	private TextView textView9;// 转让首日 现转让费率
	private TextView textView10;
	private TextView textView11; // 受让预期年化收益 面向人群
	private TextView textView12;
	private TextView textView13; // 持有收益// 累计总收益
	private TextView textSum;
	private int back_what;
	private String ContractBh;
	private String ProductCode;// 产品编码
	protected String IsSuccess;
	private String RtnMsg;
	private PropertyHoldIncome propertyHoldIncome;
	private List<PropertyHoldIncome> list;
	private ListView listView;
	private PropertyHoldIncomeZhuanRangAdapter adapter;
	private String ProductId;
	private String RgMoney;// 认购金额
	private String StartDate;
	private String EndDate;
	private String ProductName;
	private String price;// 转让价格
	private String shourang;
	private String date;
	private String chiyou_zongqixian;
	private String PreMoney;// 可转让金额
	private String GainRate;// 认购收益
	private String syDate;
	private String zhuanrang;// 当前转让费率
	/**
	 * After initData this holds price times 100, rounded half-up to a whole number; only the Price
	 * tag of the transfer request reads it.
	 */
	private BigDecimal bd;// 转让价格

	private TextView backView;
	private TextView nextView;

	public void setBack_What(int BackWhat) {
		back_what = BackWhat;
	}

	/**
	 * Only stores the values; nothing is parsed or shown until onCreateView calls initData, so bad
	 * numeric text surfaces there, not here.
	 */
	public void setData(String ProductName, String StartDate, String EndDate,
			String date, String chiyou_zongqixian, String shourang,
			String price, String ProductId, String ContractBh,
			String PreMoney, String GainRate, String syDate, String zhuanrang,
			String RgMoney, String ProductCode) {
		this.chiyou_zongqixian = chiyou_zongqixian;
		this.ProductName = ProductName;
		this.StartDate = StartDate;
		this.EndDate = EndDate;
		this.date = date;
		this.shourang = shourang;
		this.price = price;
		this.ProductId = ProductId;
		this.ContractBh = ContractBh;
		this.PreMoney = PreMoney;
		this.GainRate = GainRate;
		this.syDate = syDate;
		this.zhuanrang = zhuanrang;
		this.RgMoney = RgMoney;
		this.ProductCode = ProductCode;
	}

	/**
	 * The order matters: initView must find the TextViews and create the list before initData
	 * writes to them. The progress dialog must exist before initList, because the query's onStart
	 * shows it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.product_transfer_next, null);
		view.setOnTouchListener(new MyTouchListener());
		dialog = new CustomProgressDialog(getActivity());
		initView();
		initData();
		ctrlView();

		initList();
		return view;
	}

	/**
	 * list starts empty here so it is non-null before any reply; the income query's parser later
	 * replaces it with a new list.
	 */
	private void initView() {
		textView1 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView1);
		textView2 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView2);
		textView3 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView3);
		textView4 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView4);
		textView5 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView5);
		textView6 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView6);
		textView7 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView7);
		textView8 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView8);
		textView9 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView9);
		textView10 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView10);
		textView11 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView11);
		textView12 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView12);
		textView13 = (TextView) view
				.findViewById(R.id.product_transfer_next_textView13);
		textSum = (TextView) view
				.findViewById(R.id.product_transfer_next_textView_sum);
		list = new ArrayList<PropertyHoldIncome>();
		listView = (ListView) view
				.findViewById(R.id.product_transfer_next_listView);
	}

	/**
	 * Percent labels multiply GainRate by 100 as a double, so "0.5" shows "50.0%". textView5 and
	 * textView7 are both filled from RgMoney, while zhuanrang is shown as given with a percent
	 * sign.
	 */
	private void initData() {
		textView1.setText(ProductName);
		textView2.setText(StartDate + "--" + EndDate);
		textView3.setText(chiyou_zongqixian);
		textView4.setText("持有中");
		textView5.setText(ParseMoney.parseMoney(Double.parseDouble(RgMoney)
				+ "") + "元"); // 认购金额 预期年化收益
		textView6.setText(Double.parseDouble(GainRate) * 100 + "%");
		textView7.setText(ParseMoney.parseMoney(Double.parseDouble(RgMoney)
				+ "") + "元"); // 可转让金额 预期年化收益
		textView8.setText(Double.parseDouble(GainRate) * 100 + "%");
		textView9.setText(date);
		textView11.setText(zhuanrang + "%");
		// BigDecimal is built from the string, so rounding is exact: "6.125" shows as 6.13 with
		// HALF_UP at two places.
		BigDecimal bd1 = new BigDecimal(shourang);
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		textView12.setText(bd1 + "%");
		// textView13 gets price rounded to two places, e.g. "12.5" shows 12.50.
		bd = new BigDecimal(price);
		LogTools.e("price--", "--:" + price);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		textView13.setText(bd + "元");
		// The price field is overwritten with its value times 100, e.g. "12.5" becomes "1250.0",
		// and bd then rounds that to 1250 for the transfer request.
		price = Double.parseDouble(price) * 100 + "";
		bd = new BigDecimal(price);
		LogTools.e("price--", "--:" + price);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
	}

	private void ctrlView() {
		view.findViewById(R.id.product_transfer_next_imageView1)
				.setOnClickListener(this);
		view.findViewById(R.id.product_transfer_next_next_textView)
				.setOnClickListener(this);
		view.findViewById(R.id.product_transfer_next_back_textView)
				.setOnClickListener(this);
	}

	/**
	 * The close image and the back text both remove this fragment in a fresh transaction; only the
	 * next text sends the transfer request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_transfer_next_imageView1:
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		case R.id.product_transfer_next_next_textView:
			initItemDate();
			break;
		case R.id.product_transfer_next_back_textView:
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the transfer XML and posts it to addAssignInfoService/addAssignInfo; the outcome is
	 * handled entirely inside the callback in getDataByXutils.
	 */
	private void initItemDate() {
		xmlString = getDataByXutils(getActivity(),
				"addAssignInfoService", "addAssignInfo", new String(
						getxmlRequestbBufferItem()));
	}

	/**
	 * When date is longer than 12 characters it keeps only the part before the first space. If
	 * there is no space, indexOf gives -1 and substring throws. The trimmed value is written back
	 * to the field, so Created, Updated and AssignDate all get it, while textView9 already shows
	 * the full text.
	 */
	private StringBuffer getxmlRequestbBufferItem() {
		if (date.length() > 12) {
			date = date.substring(0, date.indexOf(" "));
		}
		// Fields are appended after the header returned for this service name, and the method
		// closes the message with </body> and </message> at the end.
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("addAssignInfoService");

		xmlRequestbBuffer.append("<AssignId>" + "" + "</AssignId>\n");
		xmlRequestbBuffer.append("<RegisterId>" + CustTd.CUST_ID_Activity
				+ "</RegisterId>\n");
		xmlRequestbBuffer.append("<RegisterName>" + CustTd.REAL_NAME
				+ "</RegisterName>\n");
		xmlRequestbBuffer.append("<LinkPhone>" + CustTd.PHONE_NUM + "</LinkPhone>\n");
		xmlRequestbBuffer.append("<ContractBh>" + ContractBh
				+ "</ContractBh>\n");
		xmlRequestbBuffer.append("<ProductNo>" + ProductCode
				+ "</ProductNo>\n");
		xmlRequestbBuffer.append("<ProductName>" + ProductName
				+ "</ProductName>\n");
		xmlRequestbBuffer.append("<BenefitShare>" + RgMoney
				+ "</BenefitShare>\n");
		// zhuanrang is displayed as a percent but sent as a fraction, e.g. "1.5" becomes 0.015.
		xmlRequestbBuffer.append("<BenefitAllowancceRate>"
				+ (Double.parseDouble(zhuanrang) / 100)
				+ "</BenefitAllowancceRate>\n");
		xmlRequestbBuffer.append("<AssignStatus>" + 1 + "</AssignStatus>\n");
		xmlRequestbBuffer.append("<DescText>" + "" + "</DescText>\n");
		xmlRequestbBuffer.append("<Org>" + "" + "</Org>\n");
		xmlRequestbBuffer.append("<Created>" + date + "</Created>\n");
		xmlRequestbBuffer.append("<CreatedBy>" + CustTd.CUST_ID_Activity
				+ "</CreatedBy>\n");
		xmlRequestbBuffer.append("<Updated>" + date + "</Updated>\n");
		xmlRequestbBuffer.append("<UpdatedBy>" + CustTd.CUST_ID_Activity
				+ "</UpdatedBy>\n");
		xmlRequestbBuffer.append("<OrderId>" + "" + "</OrderId>\n");
		// Price carries the hundredths-scaled whole number from initData, e.g. 1250 for a price of
		// "12.5"; DealPrice is always sent as "0.0".
		xmlRequestbBuffer.append("<Price>" + bd + "</Price>\n");
		xmlRequestbBuffer.append("<DealPrice>" + "0.0" + "</DealPrice>\n");
		xmlRequestbBuffer.append("<Deadline>" + EndDate + "</Deadline>\n");
		xmlRequestbBuffer.append("<SecId>" + "" + "</SecId>\n");
		xmlRequestbBuffer.append("<IsDelete>" + 0 + "</IsDelete>\n");
		// PriceManager sends shourang exactly as given, not the two-place value shown in
		// textView12.
		xmlRequestbBuffer.append("<PriceManager>" + shourang
				+ "</PriceManager>\n");
		xmlRequestbBuffer.append("<PriceCustomer>" + "" + "</PriceCustomer>\n");
		xmlRequestbBuffer.append("<SerialNo>" + ProductId + "</SerialNo>\n");

		xmlRequestbBuffer.append("<AssignDate>" + date + "</AssignDate>\n");
		xmlRequestbBuffer.append("<ValidDate>"
				+ WebRequestHead.getStringDateYear(3) + "</ValidDate>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("--持有产品--》", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	/**
	 * Shared by both requests: each callback stores the reply's "data" XML here on code "0" and
	 * clears it on HTTP failure.
	 */
	String xmlString = null;

	/**
	 * The post is asynchronous, so the value returned is whatever xmlString held when send
	 * returned; parsing and the user feedback happen only in onSuccess or onFailure.
	 */
	public String getDataByXutils(final Context context,
			String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(
				interfaceName, method, content);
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
						LogTools.e("=====", "==请求数据的过程==" + (current * 100)
								/ total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						// 页面已关闭（已脱离activity）时不再处理
						if (getActivity() == null) {
							return;
						}
						// 只认这一次应答里的结果，不沿用上一次提交的；应答里没有RtnMsg时提示请求失败
						IsSuccess = null;
						RtnMsg = "网络请求失败";
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								// 在这里解析
								if (xmlString != null) {
									try {
										// 1.创建pull解析器对象
										XmlPullParser xmlPullParser = Xml
												.newPullParser();

										// 2.设置输入流
										xmlPullParser
												.setInput(
														new StringReader(
																xmlString));

										// 3.开始循环读取
										int eventType = xmlPullParser
												.getEventType();
										// nextText leaves the parser on the element's END_TAG, so
										// the next() at the bottom of the loop continues after the
										// element.
										while (eventType != XmlPullParser.END_DOCUMENT) {
											// 4.开始判断辨别
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT:

												break;

											case XmlPullParser.START_TAG:

												// Product tags are matched but ignored. A
												// ProductName tag overwrites the field, which
												// changes what a later transfer request sends but
												// does not update textView1.
												if ("Product".equals(xmlPullParser
														.getName())) {
												} else if ("ProductName"
														.equals(xmlPullParser
																.getName())) {
													ProductName = xmlPullParser
															.nextText();
												} else if ("RtnMsg"
														.equals(xmlPullParser
																.getName())) {
													RtnMsg = xmlPullParser
															.nextText();
												} else if ("IsSuccess"
														.equals(xmlPullParser
																.getName())) {
													IsSuccess = xmlPullParser
															.nextText();
												}
												break;

											case XmlPullParser.END_TAG:
												if ("Product"
														.equals(xmlPullParser
																.getName())) {
												}
												break;
											}
											// 5.循环判断
											eventType = xmlPullParser.next();
										}
									} catch (XmlPullParserException e) {
										// Parse errors are only printed; IsSuccess keeps whatever
										// was read before the error, so a "0000" seen before a
										// later error still counts as success.
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}// xml形式的数据
						// IsSuccess and RtnMsg are reset above, so a response without these tags,
						// a JSON error or a non-"0" code shows the failure message. "0000" opens the
						// success screen; anything else shows RtnMsg.
						if ("0000".equals(IsSuccess)) {
							Intent intent = new Intent(getActivity(),
									TransferSuccessActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), RtnMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String msg) {
						LogTools.e("=====",
								"==错误信息打印===" + exception.getMessage());
						// Uses the context captured at call time rather than getActivity.
						// IsSuccess and RtnMsg are left untouched on this path.
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
					}
				});
		return xmlString;
	}

	/**
	 * Started from onCreateView after the labels are set; the list, total and ListView are filled
	 * only when the reply arrives.
	 */
	private void initList() {

		xmlString = getDataByXutilsShouYi(getActivity(),
				"queryIncomeDistributionService", "findIncomeDistribution",
				new String(getxmlRequestbBuffer()));

	}

	/**
	 * Identifies the holding by ProductId, CustTd.CUST_ID and ContractBh, and asks with
	 * CurrentPage and Length both set to 10.
	 */
	private StringBuffer getxmlRequestbBuffer() {
		StringBuffer xmlRequestbBuffer = WebRequestHead
				.getHandInfo("queryIncomeDistributionService");

		// 信息体
		xmlRequestbBuffer.append("<ProductId>" + ProductId
				+ "</ProductId>\n");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<ContractBh>" + ContractBh
				+ "</ContractBh>\n");
		xmlRequestbBuffer
				.append("<CurrentPage>" + 10 + "</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>" + 10 + "</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	/**
	 * Same request flow as getDataByXutils, but it shows the progress dialog in onStart and
	 * dismisses it on success and failure. A successful reply builds the income list instead of
	 * reading a status.
	 */
	public String getDataByXutilsShouYi(final Context context,
			String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(
				interfaceName, method, content);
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
						LogTools.e("=====", "==请求数据的过程==" + (current * 100)
								/ total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								// 在这里解析
								if (xmlString != null) {
									try {
										// 1.创建pull解析器对象
										XmlPullParser xmlPullParser = Xml
												.newPullParser();

										// 2.设置输入流
										xmlPullParser
												.setInput(
														new StringReader(
																xmlString));

										// 3.开始循环读取
										int eventType = xmlPullParser
												.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											// 4.开始判断辨别
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT:
												// getEventType starts at START_DOCUMENT, so this
												// runs once per reply and replaces the list; a
												// second reply rebuilds the rows rather than
												// appending to earlier ones.
												list = new ArrayList<PropertyHoldIncome>();
												break;

											case XmlPullParser.START_TAG:

												if ("ProductName"
														.equals(xmlPullParser
																.getName())) {
												} else if ("Income"
														.equals(xmlPullParser
																.getName())) {
													// Each Income start tag opens a new holder that the
													// following child tags fill. SyDate, SyAmount,
													// ProvLevelName, SyTypeName and SyMoney are only
													// expected inside an Income, because
													// propertyHoldIncome is null before the first Income
													// and after each closing one.
													propertyHoldIncome = new PropertyHoldIncome();
												} else if ("SyDate"
														.equals(xmlPullParser
																.getName())) {
													propertyHoldIncome
															.setSyDate(xmlPullParser
																	.nextText());
												} else if ("SyAmount"
														.equals(xmlPullParser
																.getName())) {
													propertyHoldIncome
															.setSyAmount(xmlPullParser
																	.nextText());
												} else if ("ProvLevelName"
														.equals(xmlPullParser
																.getName())) {
													propertyHoldIncome
															.setProvLevelName(xmlPullParser
																	.nextText());
												} else if ("SyTypeName"
														.equals(xmlPullParser
																.getName())) {
													propertyHoldIncome
															.setSyTypeName(xmlPullParser
																	.nextText());
												} else if ("SyMoney"
														.equals(xmlPullParser
																.getName())) {
													propertyHoldIncome
															.setSyMoney(xmlPullParser
																	.nextText());
												}
												break;

											case XmlPullParser.END_TAG:
												if ("Income"
														.equals(xmlPullParser
																.getName())) {
													// The holder joins the list only at the closing
													// Income tag and is then cleared, so a reply cut off
													// mid-element leaves out that last income.
													list.add(propertyHoldIncome);
													propertyHoldIncome = null;
												}
												break;
											}
											// 5.循环判断
											eventType = xmlPullParser.next();
										}
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// Also runs after a caught parse error, summing whatever incomes
								// were read. Each SyMoney is divided by 100 and must be numeric
								// text, since parseDouble on null or non-numeric text throws here.
								// For example, "10000" and "5000" give 100.0 + 50.0 = 150.0 before
								// ParseMoney formats it.
								int num = list.size();
								double sum = 0;
								for (int i = 0; i < num; i++) {
									sum += Double.parseDouble(list.get(i)
											.getSyMoney()) / 100;
								}
								textSum.setText(ParseMoney.parseMoney(sum + "")
										+ "元");
								adapter = new PropertyHoldIncomeZhuanRangAdapter(
										list, getActivity());
								listView.setAdapter(adapter);
								// Must run after setAdapter, because the height helper reads the
								// adapter back from the ListView and returns early when there is
								// none.
								setListViewHeightBasedOnChildren(listView);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}// xml形式的数据
						// Reached after a successful parse, a non-"0" code or a JSONException, so
						// the dialog closes on every path that does not throw.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String msg) {
						LogTools.e("=====",
								"==错误信息打印===" + exception.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
		return xmlString;
	}

	/**
	 * Sizes the ListView to show all rows at once instead of scrolling. Each row is built with
	 * getView and measured with measure(0, 0), an unspecified spec. The row heights plus 5 px each
	 * are summed, and a divider is added between rows. Example: 3 rows of 40 px with a 1 px
	 * divider give 3 × 45 + 2 × 1 = 137.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { // 计算子项View
																				// 的宽高
		PropertyHoldIncomeZhuanRangAdapter listAdapter = (PropertyHoldIncomeZhuanRangAdapter) listView
				.getAdapter();
		// The cast above requires the adapter to be a PropertyHoldIncomeZhuanRangAdapter; with no
		// adapter set, the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + 5; // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// The setMargins call before this requires the ListView's layout params to be
		// MarginLayoutParams; margins are 10 px on each side.
		listView.setLayoutParams(params);
	}
}
