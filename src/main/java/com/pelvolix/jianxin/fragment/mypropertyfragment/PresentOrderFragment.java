/*
 * Fetches the current customer's bookings and lists them, letting the user open or cancel a
 * booking whose ProStatus is "1". initData posts a findOrderByCustId request for CustTd.CUST_ID.
 * The asynchronous callback parses the returned XML into PresentOrder objects, hands the list to a
 * PresentOrderNewAdapter and then calls listCtrl to wire row taps. A CustomProgressDialog is shown
 * when the request starts and dismissed on failure and at the end of each success callback. The
 * list and presentOrder fields are shared between the parser and the row handlers.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PresentOrderNewAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.PresentOrder;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderListLookUpFragment;
import com.pelvolix.jianxin.order.OrderCheXiaoYesOrNoActivity;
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
 * 类的介绍：预约单管理界面
 */
public class PresentOrderFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ListView listView;
	private ImageView imageView;
	private PresentOrderNewAdapter adapter;
	private CustomProgressDialog dialog ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.property_present_order, null);
		view.setOnTouchListener(new MyTouchListener());
		// The dialog must exist before initData starts the request, because the callback's onStart
		// shows it and the other callbacks dismiss it.
		dialog=new CustomProgressDialog(getActivity());
		initView();
		initData();
		ctrlView();
		return view;
	}
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.property_present_order_imageView1);
		listView = (ListView) view.findViewById(R.id.property_present_order_listView);
	}
	
	private void initData() {
		// This returns at once with the earlier xmlString. The list itself is filled later by the
		// callback.
		xmlString = getDataByXutils(getActivity(), "queryOrderService", "findOrderByCustId", new String(getxmlRequestbBuffer()));
	}
	
	/**
	 * 拼接请求的xml
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead head = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = head.getHandInfo("queryOrderService"); 
		// The only body field is the customer id taken from CustTd.CUST_ID.
		xmlRequestbBuffer.append("<CustId>"+CustTd.CUST_ID+"</CustId>"+"\n");
		xmlRequestbBuffer.append("</body>"+"\n");
		xmlRequestbBuffer.append("</message>"+"\n");
		LogTools.e("-->>--",new String(xmlRequestbBuffer));
		return xmlRequestbBuffer ;
	}
	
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
		RequestParams params=GetRequestParams.getRequestParams(execCode, execMthd, xmlRequestbBuffer);
		http.send(HttpRequest.HttpMethod.POST,XutilsData.URL,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				// On failure the list view keeps whatever adapter it had, which on first load is
				// none.
				xmlString = null;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=====", "==请求到的结果是==="+arg0.result);
				try {
					JSONObject obj = new JSONObject(arg0.result);
					// A code other than "0" leaves the list untouched but still reaches the dialog
					// dismissal below.
					if (obj.getString("code").equals("0")) {//代码为0，则请求到数据了
						xmlString = obj.getString("data");
						if (xmlString != null) {//请求到的数据不为null
							XmlPullParser parser = Xml.newPullParser();
							try {
								parser.setInput(new StringReader(xmlString));
								//获取事件类型
								int type = parser.getEventType();
								while (type !=XmlPullParser.END_DOCUMENT) {
									switch (type) {
									case XmlPullParser.START_DOCUMENT:
										// A fresh list is made for each parsed document, so a
										// later response replaces the earlier orders instead of
										// adding to them.
										list = new ArrayList<PresentOrder>();
										break;
									case XmlPullParser.START_TAG://开始节点
										// An Order start tag begins a new PresentOrder. The named
										// child tags after it fill its fields, and tags with other
										// names are skipped.
										if ("Order".equals(parser.getName())) {
											presentOrder = new PresentOrder();
										}else if ("ProductName".equals(parser.getName())) {
											presentOrder.setProductName(parser.nextText());
										}else if ("RegisterName".equals(parser.getName())) {
											presentOrder.setRegisterName(parser.nextText());
										}else if ("OrderNum".equals(parser.getName())) {
											presentOrder.setOrderNum(parser.nextText());
										}else if ("Manager".equals(parser.getName())) {
											presentOrder.setManager(parser.nextText());
										}else if ("LinkPhone".equals(parser.getName())) {
											presentOrder.setLinkPhone(parser.nextText());
										}else if ("OrderId".equals(parser.getName())) {
											presentOrder.setOrderId(parser.nextText());
										}else if ("OrderDate".equals(parser.getName())) {
											presentOrder.setOrderDate(parser.nextText());
										}else if ("ProStatus".equals(parser.getName())) {
											presentOrder.setProStatus(parser.nextText());
										}else if ("OrderStatus".equals(parser.getName())) {
											presentOrder.setOrderStatus(parser.nextText());
										}
										break;
									case XmlPullParser.END_TAG://结束节点
										// Only the closing Order tag adds the object, so a reply
										// with two Order elements yields a list of two, in
										// document order.
										if ("Order".equals(parser.getName())){
											list.add(presentOrder);
											presentOrder = null;
										}
										break;
									}
									type = parser.next();
								}
								// Runs only after the whole document has parsed. A parse exception
								// skips it, leaving the old adapter and no new row listener.
								adapter = new PresentOrderNewAdapter(null, getActivity());
								adapter.newlist(list);
								listView.setAdapter(adapter);
								listCtrl();
							} catch (XmlPullParserException e) {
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
				// This sits outside the try blocks, so the dialog also closes after a JSON or XML
				// error.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====","==开始请求数据了==");
				dialog.show();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is logged as an integer percentage, e.g. 300 of 1200 gives 25.
				LogTools.e("=====","==请求数据的过程=="+(current*100)/total);
			}
		});
		return xmlString;
	}
	
	
	private void ctrlView() {
		imageView.setOnClickListener(this);
	}
	
	private void listCtrl() {
		// No row listener is set when the list is missing or empty, or when the first order's
		// OrderId is empty. For example, a reply whose single Order has an empty OrderId leaves
		// every row without a tap handler.
		if (list == null || list.size() == 0 || list.get(0).getOrderId().equals("")) {
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only rows with ProStatus "1" get working buttons. The buttons are attached here,
				// which the adapter also runs as each row is drawn, so they respond before the row
				// is tapped.
				if (list.get(position).getProStatus().equals("1")) {//订单还可查询
					//可以查询
					view.findViewById(R.id.item_property_order_textView8).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderListLookUpFragment orderListLookUpFragment = new OrderListLookUpFragment();
							// position is final, so each handler opens the order of the row it was
							// attached to.
							orderListLookUpFragment.setOrderId(list.get(position).getOrderId());
							// The lookup fragment is added into main_relativeLayout on top of this
							// one, which stays in place underneath.
							getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, orderListLookUpFragment).commit();
						}
					});
					//可以撤销
					view.findViewById(R.id.item_property_order_textView9).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), OrderCheXiaoYesOrNoActivity.class);
							Bundle bundle = new Bundle();
							// The whole PresentOrder goes along as a Serializable extra under the
							// key "presentOrder".
							bundle.putSerializable("presentOrder", list.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Rebuilt at the start of each parsed document and read by position in listCtrl and its row
	 * handlers.
	 */
	private List<PresentOrder> list;
	/**
	 * The order being filled during parsing. It is set to null again at each Order end tag.
	 */
	private PresentOrder presentOrder;
	@Override
	public void onClick(View v) {
		// The back image removes this fragment from its manager.
		if (v.getId() == R.id.property_present_order_imageView1) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
