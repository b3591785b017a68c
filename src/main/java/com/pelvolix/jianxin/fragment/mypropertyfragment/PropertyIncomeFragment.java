/*
 * Shows the income distribution records of one product contract and lets the user close the
 * screen. A caller sets the product id and contract number with setData before the view is
 * created, because onCreateView builds the request from them right away, together with the static
 * customer id. The callback parses the JSON "data" string as XML. It writes the product name
 * straight into the title and collects each Income element into the list, which then backs a
 * PropertyHoldIncomeAdapter. The close image removes this fragment through its fragment manager.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvolix.jianxin.adapterClass.PropertyHoldIncomeAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.PropertyHoldIncome;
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

public class PropertyIncomeFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * 标题
	 */
	private TextView textView;
	/**
	 * 用数据集合
	 */
	private List<PropertyHoldIncome> list;
	/**
	 * Record being filled between an Income start tag and its end tag; set back to null once added
	 * to list.
	 */
	private PropertyHoldIncome propertyHoldIncome;
	
	private CustomProgressDialog dialog;
	
	/**
	 * 用来传输的数据ID
	 */
	private String productId;
	/**
	 * Contract number sent as ContractBh; like productId, a null value is concatenated into the
	 * XML as the text null.
	 */
	private String ContractBh;
	public void setData(String productId,String ContractBh){
		this.productId = productId;
		this.ContractBh = ContractBh;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_hold_income, null);
		
		view.setOnTouchListener(new MyTouchListener());
		// The dialog must exist before initData, since the callback's onStart shows it.
		dialog = new CustomProgressDialog(getActivity());
		initView();
		initData();
		ctrlView();
		return view;
	}
	private void initView(){
		textView = (TextView) view.findViewById(R.id.property_hold_income_textView);
		// Starts the list empty; the parser's START_DOCUMENT step replaces it with a new list for
		// each parsed response.
		list = new ArrayList<PropertyHoldIncome>();
	}
	/**
	 * Data string from the last successful response, set to null on failure; the callback writes
	 * it.
	 */
	String xmlString = null;
	private void initData(){
		xmlString = getDataByXutils(getActivity(), "queryIncomeDistributionService", 
				"findIncomeDistribution", new String(getxmlRequestbBuffer()));
	}
	
	/**
	 * 封装的请求头部
	 * @return StringBuffer
	 */
	private StringBuffer getxmlRequestbBuffer(){
		WebRequestHead wr = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = wr.getHandInfo("queryIncomeDistributionService");
		xmlRequestbBuffer.append("<ProductId>"+productId+"</ProductId>\n");
		xmlRequestbBuffer.append("<CustId>"+CustTd.CUST_ID+"</CustId>\n");
		xmlRequestbBuffer.append("<ContractBh>"+ContractBh+"</ContractBh>\n");
		// Paging is fixed at CurrentPage 10 and Length 10.
		xmlRequestbBuffer.append("<CurrentPage>10</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>10</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	/**
	 * 提交数据请求数据
	 * @param context 上下文
	 * @param interface_name 请求接口
	 * @param method_name 请求接口名称
	 * @param xml_string 请求的数据
	 * @return xml String 类型
	 */
	public String getDataByXutils(final Context context,String interface_name,String method_name,String xml_string){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interface_name, method_name, xml_string);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params, new RequestCallBack<String>() {
			/**
			 *请求失败方法
			 */
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				xmlString = null;
				// Dismisses only when the dialog is showing, so a call after it has already closed
				// does nothing.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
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
										list = new ArrayList<PropertyHoldIncome>();
										break;
									case XmlPullParser.START_TAG:
										if("ProductName".equals(parser.getName())){
											// ProductName is not stored in a record; its text goes
											// straight into the title view, and any later
											// ProductName overwrites it.
											textView.setText(parser.nextText());
										}else if("Income".equals(parser.getName())){
											propertyHoldIncome = new PropertyHoldIncome();
										}else if("SyDate".equals(parser.getName())){
											propertyHoldIncome.setSyDate(parser.nextText());
										}else if("SyAmount".equals(parser.getName())){
											propertyHoldIncome.setSyAmount(parser.nextText());
										}else if("ProvLevelName".equals(parser.getName())){
											propertyHoldIncome.setProvLevelName(parser.nextText());
										}else if("SyTypeName".equals(parser.getName())){
											propertyHoldIncome.setSyTypeName(parser.nextText());
										}else if("SyMoney".equals(parser.getName())){
											propertyHoldIncome.setSyMoney(parser.nextText());
										}
										break;
									case XmlPullParser.END_TAG:
										if("Income".equals(parser.getName())){
											// Income records enter the list only at their end
											// tags, so they keep document order.
											list.add(propertyHoldIncome);
											propertyHoldIncome = null;
										}
										break;
									}
									event = parser.next();
								}
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
				
						// The adapter is attached whenever code is "0", even if parsing threw part
						// way; in that case it shows the records added before the error.
						PropertyHoldIncomeAdapter adapter = new PropertyHoldIncomeAdapter(list, getActivity());
						// The list view is looked up here on each success rather than kept in a
						// field.
						ListView listView = (ListView) view.findViewById(R.id.property_hold_income_listView);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(dialog.isShowing()){
					dialog.dismiss();
				}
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
				LogTools.e("=====", "==请求数据的过程=="+(100*current/total));
			}
		});
		return xmlString;
	}
	/**
	 * 控制控件
	 */
	private void ctrlView(){
		view.findViewById(R.id.property_hold_income_imageView1).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.property_hold_income_imageView1:
			// Closing removes only this fragment through its own fragment manager; no back-stack
			// entry is added, so the back key does not restore it.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}
}
