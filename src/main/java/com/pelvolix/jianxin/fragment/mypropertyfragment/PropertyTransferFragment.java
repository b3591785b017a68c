/*
 * Loads the customer's held products and keeps those whose AssingStatus is "1". It then fetches
 * each kept product's ValidPeriod and GainRate before showing them in a list. onCreateView runs
 * initView, initData and ctrlView in that order, so list, adapter and the views exist before any
 * network callback touches them. The list request's success callback parses the XML into list and
 * starts one detail request per kept product, and each detail reply fills its own NewHoldProperty
 * in place. The fields list, itemNum and xmlString are shared by all callbacks, and itemReplied
 * attaches the adapter only after every detail request has answered.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pelvolix.jianxin.adapterClass.PropertyHoldZhuanRangAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.NewHoldProperty;
import com.pelvolix.jianxin.fragment.myproductfragment.HoldLookUpFragment;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 资产转让
 */
public class PropertyTransferFragment extends Fragment implements View.OnClickListener {

	private ImageView imageView;
	// 保存产品列表信息的集合
	private List<NewHoldProperty> list;
	/**
	 * Count of detail replies received so far, compared against list.size() in itemReplied and
	 * reset to zero in initView.
	 */
	private int itemNum;
	private ListView listView;
	private TextView textView_no;
	private PropertyHoldZhuanRangAdapter adapter;
	/**
	 * Holds the latest "data" payload from whichever request answered last; both callbacks
	 * overwrite it and set it to null on failure.
	 */
	String xmlString = null;
	private CustomProgressDialog dialog;
	private View view;
	/**
	 * Product being built while the list reply is parsed: it is created at each Product start tag
	 * and filled by the child tags that follow.
	 */
	private NewHoldProperty newHoldProperty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_transfer_new, null);
		view.setOnTouchListener(new MyTouchListener());
		dialog = new CustomProgressDialog(getActivity());
		// initView must run before initData because it creates list and adapter, which the
		// callbacks started by initData write into.
		initView();
		initData();
		ctrlView();
		return view;
	}

	private void initView() {
		list = new ArrayList<NewHoldProperty>();
		imageView = (ImageView) view
				.findViewById(R.id.property_transfer_imageView1);
		listView = (ListView) view
				.findViewById(R.id.property_tranfer_listView);
		textView_no = (TextView) view
				.findViewById(R.id.property_tranfer_textView_no);
		itemNum = 0;
		// Starts with no rows; it gets its rows from adapter.newlist(list) in itemReplied.
		adapter = new PropertyHoldZhuanRangAdapter(null, getActivity());
	}

	/**
	 * Starts the list request; the parsed data arrives later in onSuccess, so the assignment only
	 * receives whatever xmlString held when the call returned.
	 */
	private void initData() {
		// 网络接口
		xmlString = getDataByXutils(getActivity(),
				"queryHoldProductService", "findProduct",
				new String(getxmlRequestbBuffer()));
	}

	private StringBuffer getxmlRequestbBuffer() {

		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead
				.getHandInfo("queryHoldProductService");
		// The closing body and message tags appended below pair with the opening ones already in
		// the buffer from getHandInfo, and CurrentPage and Length are sent as the fixed values 10
		// and 100.
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<CurrentPage>10</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>100</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;

	}

	/**
	 * Posts the detail request for one product; the reply is written into hol when it arrives
	 * rather than returned.
	 */
	private void initItemDate(String ProductId, String ContractBh,
			NewHoldProperty hol) {
		xmlString = getDataItemByXutils(getActivity(),
				"queryHoldProductInfoService", "findHoldProductInfo",
				new String(getxmlRequestbBufferItem(ProductId, ContractBh)),hol);
	}
	
	private StringBuffer getxmlRequestbBufferItem(String ProductId,String ContractBh) {

		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead
				.getHandInfo("queryHoldProductInfoService");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		// Together with CustId, ProductId and ContractBh select the one holding whose details are
		// requested.
		xmlRequestbBuffer.append("<ProductId>" + ProductId + "</ProductId>\n");
		xmlRequestbBuffer.append("<ContractBh>" + ContractBh + "</ContractBh>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("--持有产品--》", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;

	}

	/**
	 * Each detail reply counts once, whatever it holds. The adapter is attached only when this
	 * count equals the list size.
	 */
	private void itemReplied() {
		itemNum++;
		LogTools.e("---===--", itemNum +"=========="+list.size());
		// 所有条目都请求完后才进行适配
		if(list.size() == itemNum ){
			// With three kept products, the third reply makes itemNum 3 and the rows are shown
			// once; an empty list starts no detail request, so this branch is never reached.
			adapter.newlist(list);
			listView.setAdapter(adapter);
		}
	}

	// 获取Xutils接口数据
		public String getDataItemByXutils(final Context context,
				String Interface, String method, String param,final NewHoldProperty holdProperty) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = GetRequestParams.getRequestParams(Interface,
					method, param);
			// Each call builds its own HttpUtils and callback, so detail requests run
			// independently and may answer in any order; holdProperty ties each reply to its row.
			httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogTools.e("=====",
									"==错误信息打印===" + error.getMessage());
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
							xmlString = null;
							// A failed detail counts too, so the others still show; its fields
							// stay blank.
							itemReplied();
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// Only replies with code "0" are parsed; any other code skips
								// parsing but still counts through itemReplied below.
								if (jsonObject.getString("code").equals("0")) {
									xmlString = jsonObject.getString("data");
									
									if (xmlString != null) {
										try {
											XmlPullParser xmlPullParser = Xml
													.newPullParser();
											xmlPullParser.setInput(new StringReader(
													xmlString));
											int eventType = xmlPullParser
													.getEventType();
											while (eventType != XmlPullParser.END_DOCUMENT) {
												switch (eventType) {
												// 开始元素事件
												case XmlPullParser.START_TAG:
													// Product start tags are matched only so they fall
													// through untouched; the two recognised fields go
													// straight into the existing object.
													if ("Product"
															.equals(xmlPullParser
																	.getName())) {

													} else if ("ValidPeriod"
															.equals(xmlPullParser
																	.getName())) {
														holdProperty
																.setValidPeriod(xmlPullParser
																		.nextText());
													} else if ("GainRate"
															.equals(xmlPullParser
																	.getName())) {
														holdProperty
																.setGainRate(xmlPullParser
																		.nextText());
													}
													break;
												default:
													break;
												}
												eventType = xmlPullParser.next();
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
							itemReplied();
							
							// Dismissed after every success; onStart showed the dialog for each
							// detail request, while the list request never shows it.
							dialog.dismiss();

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
							// Logs the percent done, e.g. 512 of 2048 bytes gives 512*100/2048 =
							// 25.
							LogTools.e("=====", "==请求数据的过程=="
									+ (current * 100 / total));
						}

					});
			// The request is asynchronous, so this returns the field's value at call time, not
			// this reply's data.
			return xmlString;
		}

	// 获取Xutils接口数据
	public String getDataByXutils(final Context context, String Interface,
			String method, String param) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(Interface,
				method, param);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");

								
								// 一级列表需要获取的xmlData数据
								if (xmlString != null) {
									try {
										XmlPullParser xmlPullParser = Xml
												.newPullParser();
										xmlPullParser.setInput(new StringReader(
												xmlString));
										int eventType = xmlPullParser
												.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											// 开始元素事件
											case XmlPullParser.START_TAG:
												if ("Product"
														.equals(xmlPullParser
																.getName())) {
													// A fresh object starts at each Product tag, and the
													// following field tags fill it until the matching
													// end tag.
													newHoldProperty = new NewHoldProperty();
												} else if ("ProductId"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setProductId(xmlPullParser
																	.nextText());
												} else if ("ProductName"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setOroductName(xmlPullParser
																	.nextText());
												} else if ("ContractBh"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setContractBh(xmlPullParser
																	.nextText());
												} else if ("BenMoney"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setBenMoney(xmlPullParser
																	.nextText());
												} else if ("NetValue"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setNetValue(xmlPullParser
																	.nextText());
												} else if ("Flag"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setFlag(xmlPullParser
																	.nextText());
												} else if ("AssingStatus"
														.equals(xmlPullParser
																.getName())) {
													newHoldProperty
															.setAssingStatus(xmlPullParser
																	.nextText());
												}
												break;
											// 结束元素事件
											case XmlPullParser.END_TAG:
												if ("Product"
														.equals(xmlPullParser
																.getName())) {
													// At each Product end tag only status "1" entries
													// are kept; any other entry stays in newHoldProperty
													// until the next Product start tag replaces it.
													if (newHoldProperty
															.getAssingStatus()
															.equals("1")) {
														list.add(newHoldProperty);
														newHoldProperty = null;
													}
												}
											default:
												break;
											}
											// 用于获取下一个解析事件
											eventType = xmlPullParser.next();
										}

									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							

								// Starts one detail request per kept product, all before any reply
								// is handled, so the target that itemReplied compares against is
								// the final list size.
								for (int i = 0; i < list.size(); i++) {
									//初始化数据后赋值 
									initItemDate(list.get(i).getProductId(), list.get(i).getContractBh(), list.get(i));
								}
								
								// 如果服务器没有返回数据 ，则展示语句
								if (list == null || list.size() == 0) {
									listView.setVisibility(View.GONE);
									textView_no.setVisibility(View.VISIBLE);
								} 
								// Called even for an empty list; listCtrl's own check then skips
								// setting the listener.
								listCtrl();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Checked first because this request never shows the dialog itself.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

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
						LogTools.e("=====", "==请求数据的过程=="
								+ (current * 100 / total));
					}

				});
		return xmlString;
	}

	private void ctrlView() {
		imageView.setOnClickListener(this);
	}

	private void listCtrl() {
		// The item listener is set only when the first product has a non-empty ProductId.
		if (list != null && list.size() != 0
				&& !list.get(0).getProductId().equals("")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						final int position, long id) {

					// The details button gets its listener here, run by the adapter as each row
					// is drawn and again on each tap.
					itemView.findViewById(R.id.item_property_hold_zhuanrang_textView4)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									HoldLookUpFragment holdLookUpFragment = new HoldLookUpFragment();
									// position indexes list directly; this matches the rows
									// because the adapter was given this same list.
									holdLookUpFragment.setProductIdOther(list
											.get(position).getProductId(), list
											.get(position).getContractBh());
									// add, rather than replace, leaves this fragment in place
									// beneath the detail fragment in main_relativeLayout.
									getFragmentManager().beginTransaction()
											.add(R.id.main_relativeLayout, holdLookUpFragment)
											.commit();
								}
							});

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.property_transfer_imageView1) {
			// Tapping the back image removes this fragment from its manager.
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
