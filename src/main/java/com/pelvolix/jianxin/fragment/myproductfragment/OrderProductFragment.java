/*
 * Loads the list of orderable products from the server and shows it in a ListView, with a back
 * button that removes the fragment. onCreateView builds the views, then starts an asynchronous
 * xUtils POST whose body is an XML message built by getxmlRequestbBuffer. When the request
 * succeeds, the callback reads the JSON reply, pull-parses its "data" XML into OrderProduct
 * objects and fills the adapter. It then binds the row clicks that open a detail fragment or an
 * order fragment. The field list is shared between the parser and those click handlers.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pelvolix.jianxin.adapterClass.OrderAdapter;
import com.pelvolix.jianxin.dataClass.OrderProduct;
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
 * 产品下单主界面fragment
 *
 */
public class OrderProductFragment extends Fragment implements View.OnClickListener {
	/**
	 * fragment管理器
	 */
	public static FragmentManager fragmentManager;

	/**
	 * 页面显示view
	 */
	private View view;

	/**
	 * ListView
	 */
	private ListView listView;

	/**
	 * 适配器
	 */
	private OrderAdapter adapter;

	/**
	 * TextView
	 */
	private TextView textView;

	/**
	 * xml解析的接收数据
	 */
	private List<OrderProduct> list = null;

	/**
	 * xml解析过程的数据临时放置
	 */
	private OrderProduct orderProduct = null;

	// xMl解析需要
	String xmlString = null;

	/**
	 * 等待框
	 */
	private CustomProgressDialog dialog;

	/**
	 * 返回标记，传给下单页面
	 */
	private int back_what;

	/**
	 * 外部标记方法
	 * 
	 * @param back_what
	 */
	public void setBack_What(int back_what) {
		// Store the flag before the fragment is shown, because listCtrl hands it on to each
		// OrderOrderFragment it creates.
		this.back_what = back_what;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not applied
		// against the container.
		view = inflater.inflate(R.layout.product_order, null);
		// 自定义的触摸监听器
		view.setOnTouchListener(new MyTouchListener());
		// 自定义的等待框
		dialog = new CustomProgressDialog(getActivity());
		// 初始化view
		initView();
		// 初始化数据
		initDateXutils();
		// initView has to run before initDateXutils, because the request callback uses listView,
		// textView, adapter and dialog.
		ctrlView();
		return view;
	}

	private void initView() {
		// This is a static field, so it holds the manager of the most recently created instance.
		// The back button uses this instance's own manager.
		fragmentManager = getFragmentManager();
		// view获取ListView
		listView = (ListView) view.findViewById(R.id.product_order_listView1);
		// view获取textview
		textView = (TextView) view.findViewById(R.id.product_order_textView_no);
		// 获取适配器、绑定数据
		adapter = new OrderAdapter(null, getActivity());

	}

	/**
	 * The callback fills the list, so the string returned here is not what drives the screen.
	 */
	private void initDateXutils() {
		// 请求加载网络数据,取得请求返回的数据xmlString
		xmlString = getDataByXutils(getActivity(), "queryCanOrderProductService", "findProduct", new String(getxmlRequestbBuffer()));

	}

	/**
	 * 拼装请求的xml报文
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("queryCanOrderProductService");

		// 添加参数
		xmlRequestbBuffer.append("<CurrentPage>" + 10 + "</CurrentPage>\n");
		// The page number (10) and page length (20) are fixed values, so every load asks for the
		// same page.
		xmlRequestbBuffer.append("<Length>" + 20 + "</Length>\n");

		// 结尾部封装
		xmlRequestbBuffer.append("</body>\n");
		// Closing body and message tags go after the parameters, which finishes the message that
		// the head buffer starts.
		xmlRequestbBuffer.append("</message>\n");

		LogTools.e("-->>--", new String(xmlRequestbBuffer));

		return xmlRequestbBuffer;
	}

	/**
	 * xUtils请求加载网络数据
	 */
	public String getDataByXutils(final Context context, String service, String method, String xmlData) {
		// 创建请求工具
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = GetRequestParams.getRequestParams(service, method, xmlData);
		// 网络请求
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {
			// 请求失败回调的方法
			@Override
			public void onFailure(HttpException exception, String msg) {
				// 错误信息
				LogTools.e("=====", "==错误信息打印===" + exception.getMessage());
				// 返回弹出消息
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				// The stored reply is cleared on failure, and the dialog is closed only if it is
				// still showing.
				xmlString = null;
				if (dialog.isShowing()) {
					// 删除等待框
					dialog.dismiss();
				}

			}

			// 请求成功后回调的方法 拿到网络请求后，返回的内容
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);

				try {
					// 将json化的字符串转化成对象
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// 状态“0”表示请求成功
					if (jsonObject.getString("code").equals("0")) {

						// 取得数据data
						xmlString = jsonObject.getString("data");

						// Xml解析，异常捕获
						if (xmlString != null) {
							try {
								// 使用Android API系统提供的Xml解析器
								XmlPullParser xmlParser = Xml.newPullParser();
								// 设置进行解析的串
								xmlParser.setInput(new StringReader(xmlString));

								// The event loop starts with the parser's current event, so
								// START_DOCUMENT is seen once and creates a fresh list, replacing
								// the previous response's list.
								int eventCode = xmlParser.getEventType();
								// 文档没有结束之前..
								while (eventCode != XmlPullParser.END_DOCUMENT) {
									switch (eventCode) {
									case XmlPullParser.START_DOCUMENT:
										list = new ArrayList<OrderProduct>();
										break;
									case XmlPullParser.START_TAG:
										if ("Product".equals(xmlParser.getName())) {
											// A new object starts at each Product tag. The field
											// tags below write into it, so they must sit inside a
											// Product element.
											orderProduct = new OrderProduct();
										} else if ("ProductId".equals(xmlParser.getName())) {
											// nextText returns the element's text and leaves the
											// parser on its END_TAG, so the next() at the loop's
											// end moves past that element.
											orderProduct.setProductId(xmlParser.nextText());
										} else if ("ProductName".equals(xmlParser.getName())) {
											orderProduct.setProductName(xmlParser.nextText());
										} else if ("ProductMoney".equals(xmlParser.getName())) {
											orderProduct.setProductMoney(xmlParser.nextText());
										} else if ("ExpRate".equals(xmlParser.getName())) {
											orderProduct.setExpRate(xmlParser.nextText());
										} else if ("PeriodUnit".equals(xmlParser.getName())) {
											orderProduct.setPeriodUnit(xmlParser.nextText());
										} else if ("BenPeriod".equals(xmlParser.getName())) {
											orderProduct.setBenPeriod(xmlParser.nextText());
										} else if ("BookEndDate".equals(xmlParser.getName())) {
											orderProduct.setBookEndDate(xmlParser.nextText());
										} else if ("AccumulationCardNo".equals(xmlParser.getName())) {
											orderProduct.setAccumulationCardNo(xmlParser.nextText());
										}
										break;
									case XmlPullParser.END_TAG:
										if ("Product".equals(xmlParser.getName())) {
											// A product is kept only if its ProductId is non-null
											// and not empty. Otherwise the object is not added,
											// and the next Product tag replaces it.
											if (orderProduct.getProductId() != null) {
												if (!orderProduct.getProductId().toString().equals("")) {
													list.add(orderProduct);
													orderProduct = null;
												}
											}
										}
										break;
									}
									// 进入下一个节点
									eventCode = xmlParser.next();
								}
								// 列表无数据时隐藏listview，显示无数据提示
								if (list.size() == 0 || list == null) {
									// When nothing was parsed, the list is hidden and the no-data
									// label is shown.
									listView.setVisibility(View.GONE);
									textView.setVisibility(View.VISIBLE);
								}
								// list里的数据加载进adapter
								adapter.newlist(list);
								// 将适配器包含的页面数据加载到listView里
								listView.setAdapter(adapter);
								// Item clicks are bound only after the adapter has data. The adapter
								// then runs the same listener on each row it binds.
								listCtrl();

							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The dialog is closed after a successful reply whatever the parse result,
				// including when JSON parsing threw.
				if (dialog.isShowing()) {
					// 删除等待框
					dialog.dismiss();
				}

			}

			@Override
			public void onStart() {
				// onStart runs before the request goes out, so the wait dialog appears while the
				// POST is in flight.
				super.onStart();
				LogTools.e("=====", "==开始请求数据了==");
				// 弹出等待框
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress as an integer percentage, for example 512 of 2048 bytes logs 25.
				LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
			}
		});
		return xmlString;

	}

	/*
	 * 事件监听方法
	 */
	private void ctrlView() {
		// 返回按钮
		view.findViewById(R.id.product_order_imageView1).setOnClickListener(this);
	}

	// ListView的item
	private void listCtrl() {

		if (!(list == null)) {
			if (!(list.size() == 0)) {
				// Only the first item's ProductId is checked before click handling is enabled.
				if (!list.get(0).getProductId().equals("")) {
					// 绑定listView里每个item的监听器
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

							// The field that held the no-data label now points at the clicked
							// row's TextView.
							textView = (TextView) arg1.findViewById(R.id.textView1);
							// 查看产品介绍
							arg1.findViewById(R.id.product_order_item_textView6).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									OrderLookUpFragment lookUpFragment = new OrderLookUpFragment();
									// The product is looked up in the shared list by position when
									// the button is pressed, so it reads whatever list the last
									// response produced.
									lookUpFragment.setProductId(list.get(position).getProductId());
									// add, not replace, places the new fragment over this one in
									// the main container, so this fragment stays underneath.
									getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, lookUpFragment).commit();
								}
							});

							// 立即申购
							arg1.findViewById(R.id.product_order_item_textView7).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									OrderOrderFragment orderFragment = new OrderOrderFragment();
									orderFragment.setData(list.get(position));
									// The flag given through setBack_What is passed on unchanged
									// to the order page.
									orderFragment.setBack_What(back_what);
									getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, orderFragment).commit();
								}
							});
						}
					});
				}
			}
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Only the back button id is handled; any other view id does nothing.
		switch (v.getId()) {
		// 返回按钮
		case R.id.product_order_imageView1:
			// The fragment is removed through the manager that holds it.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}

}
