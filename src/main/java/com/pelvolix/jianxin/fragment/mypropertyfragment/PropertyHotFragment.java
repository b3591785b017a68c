/*
 * Fetches the products that can be ordered from the server and shows them in a list whose height
 * is stretched to fit every row. onCreateView builds the views and the progress dialog, then posts
 * an XML request with fixed paging fields; the xUtils callback shows and dismisses the dialog
 * around the call. On success the JSON "data" string is pull-parsed into OrderProduct objects kept
 * in the shared list field. Only after that parse does ctrlView wire row taps that open the
 * look-up or ordering fragment in the parent's container.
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
import com.pelvolix.jianxin.adapterClass.PropertyOrderAdapter;
import com.pelvolix.jianxin.dataClass.OrderProduct;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderOrderFragment;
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
 * 通过热销产品进行跳转界面
 * 
 */
public class PropertyHotFragment extends Fragment {
	private View view;
	private ListView listView;
	private TextView textView;
	private PropertyOrderAdapter adapter;
	/**
	 * Filled by the parser in onSuccess and read by the row click handlers through the tapped
	 * position; stays null until a response with code "0" has been parsed.
	 */
	private List<OrderProduct> list = null;
	/**
	 * Product being built while the parser is between a Product start tag and its end tag; set
	 * back to null once it is added to list.
	 */
	private OrderProduct orderProduct = null;
	/**
	 * Holds the response's data string after a successful request, and null after a failure.
	 */
	private String xmlString = null;
	private CustomProgressDialog dialog;
	private HttpUtils httpUtils;
	
	private int back_what;
	public void setBack_What(int back_what){
		this.back_what = back_what;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_hot, null);
		view.setOnTouchListener(new MyTouchListener());
		// The dialog must exist before the request starts, because the callback's onStart shows it
		// and both onSuccess and onFailure dismiss it.
		dialog = new CustomProgressDialog(getActivity());
		// initView runs before the request so that listView is set when onSuccess attaches the
		// adapter to it.
		initView();
		initDateXutils();
		return view;
	}
	
	/**
	 * 加载数据
	 */
	private void initDateXutils(){
		xmlString = getDataByXutilsOne(getActivity(), "queryCanOrderProductService", "findProduct", new String(getxmlRequestbBuffer()));
	}
	private void initView(){
		listView = (ListView) view.findViewById(R.id.property_hot_listView);
		textView = (TextView) view.findViewById(R.id.property_hot_textView);
		// Placeholder adapter with no data; nothing attaches it to the list view, and onSuccess
		// replaces it with one built from the parsed list.
		adapter = new PropertyOrderAdapter(null,getActivity());
	}
	/**
	 * 封装的请求头部
	 * @return StringBuffer
	 */
	private StringBuffer getxmlRequestbBuffer(){
		WebRequestHead wr = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = wr.getHandInfo("queryCanOrderProductService");
		// Paging values are fixed at CurrentPage 10 and Length 20, and the text then ends with
		// closing body and message tags.
		xmlRequestbBuffer.append("<CurrentPage>10</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>20</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	
	/**
	 * 控制控件
	 */
	private void ctrlView(){
		// Row taps are wired only when at least one product was parsed and the first one carries a
		// non-empty product id; otherwise tapping a row does nothing.
		if(list != null && list.size() != 0 && !list.get(0).getProductId().equals("")){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View convertView,
						final int position, long arg3) {
					// Overwrites the field, which initView pointed at the header text, with the
					// tapped row's textView1.
					textView = (TextView) convertView.findViewById(R.id.textView1);
					// The two buttons get their listeners inside the row click, which the adapter
					// also runs as each row is drawn, so they respond before the row is tapped.
					convertView.findViewById(R.id.property_hot_order_textView2).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OrderLookUpFragment orderLookUpFragment = new OrderLookUpFragment();
							orderLookUpFragment.setProductId(list.get(position).getProductId());
							// Uses add, not replace, so whatever already sits in
							// main_relativeLayout stays beneath the new look-up fragment; the
							// product is picked by the tapped position.
							getParentFragment().getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, orderLookUpFragment).commit();
						}
					});
					convertView.findViewById(R.id.property_hot_order_textView).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OrderOrderFragment orderFragment = new OrderOrderFragment();
							orderFragment.setData(list.get(position));
							// Unlike the look-up fragment, the order fragment receives the whole
							// OrderProduct rather than just its id, plus a back_what of 1.
							orderFragment.setBack_What(1);
							getParentFragment().getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, orderFragment).commit();
						}
					});
					
				}
			});
		}
	}
	/**
	 * 提交数据请求数据
	 * 
	 * @param context 上下文
	 * @param interface_name 请求接口
	 * @param fname 请求接口名称
	 * @param xml_string 请求的数据
	 */
	public String getDataByXutilsOne(final Context context,String interface_name,String fname,String xml_string){
		// Builds POST parameters from the interface name, method name and request XML and sends
		// them to XutilsData.URL; the parsed products reach the screen through the callback below.
		httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interface_name, fname, xml_string);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {
			/**
			 *请求失败方法
			 */
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				// A failure clears xmlString and dismisses the dialog; the list keeps whatever it
				// showed before.
				xmlString = null;
				dialog.dismiss();
			}
			/**
			 * 请求成功方法
			 */
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=====", "==请求到的结果是==="+arg0.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					// Only a JSON body whose code is the string "0" is parsed; any other code
					// leaves the list untouched but still reaches the dismiss at the end.
					if(jsonObject.getString("code").equals("0")){
						xmlString = jsonObject.getString("data");
						if(xmlString != null){
							try {
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(new StringReader(xmlString));
								int event = parser.getEventType();
								while (event != XmlPullParser.END_DOCUMENT) {
									switch (event) {
									case XmlPullParser.START_DOCUMENT:
										// START_DOCUMENT gives each response a fresh list, so
										// products from an earlier response are not mixed in.
										list = new ArrayList<OrderProduct>();
										break;
									case XmlPullParser.START_TAG:
										if("Product".equals(parser.getName())){
											orderProduct = new OrderProduct();
										}else if("ProductId".equals(parser.getName())){
											// nextText reads the element's text and moves to its
											// end tag, so each field tag fills whichever Product
											// the most recent Product start tag created.
											orderProduct.setProductId(parser.nextText());
										}else if("ProductName".equals(parser.getName())){
											orderProduct.setProductName(parser.nextText());
										}else if("ProductMoney".equals(parser.getName())){
											orderProduct.setProductMoney(parser.nextText());
										}else if("ExpRate".equals(parser.getName())){
											orderProduct.setExpRate(parser.nextText());
										}else if("PeriodUnit".equals(parser.getName())){
											orderProduct.setPeriodUnit(parser.nextText());
										}else if("BenPeriod".equals(parser.getName())){
											orderProduct.setBenPeriod(parser.nextText());
										}else if("BookEndDate".equals(parser.getName())){
											orderProduct.setBookEndDate(parser.nextText());
										}else if("AccumulationCardNo".equals(parser.getName())){
											orderProduct.setAccumulationCardNo(parser.nextText());
										}
										break;
									case XmlPullParser.END_TAG:
										if("Product".equals(parser.getName())){
											// A Product is added only at its end tag; data with
											// two Product elements ends with a list of size 2, in
											// document order.
											list.add(orderProduct);
											orderProduct = null;
										}
										break;
									}
									event = parser.next();
								}
								LogTools.e("-=-=-=>>>", "list.size="+list.size());
								// An empty parse leaves the earlier adapter and click wiring in
								// place.
								if(list != null && list.size() != 0){
									adapter = new PropertyOrderAdapter(list, getActivity());
									listView.setAdapter(adapter);
									// Height is set after the adapter is attached because the
									// measurement walks the adapter's rows; ctrlView then wires
									// the taps.
									setListViewHeightBasedOnChildren(listView);
									ctrlView();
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
				
				// The dismiss sits outside both try blocks, so a malformed JSON or XML body still
				// closes the dialog.
				dialog.dismiss();
			}
			
			/**
			 * 请求开始的方法
			 */
			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====", "==开始请求数据了==");
				dialog.show();
			}
			
			/**
			 * 正在请求数据的方法,这里可以设置进度条的显示
			 */
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Logs an integer percentage: 512 of 2048 bytes logs 25.
				LogTools.e("=====", "==请求数据的过程=="+(100*current/total));
			}
		});
		return xmlString;
	}
	/**
	 * 设定ListView的显示高度
	 * @param listView 填写
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		PropertyOrderAdapter  listAdapter = (PropertyOrderAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with no recycled view and measured with unspecified width
			// and height, so the total is the height the rows want rather than what fits on
			// screen.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			// Each row adds 5 pixels on top of its measured height: three 100-pixel rows with a
			// 2-pixel divider give 3 × 105 + 2 × 2 = 319.
			totalHeight +=5;
		}
		// The cast below needs these params to be MarginLayoutParams; all four margins then become
		// 10 pixels.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
}
