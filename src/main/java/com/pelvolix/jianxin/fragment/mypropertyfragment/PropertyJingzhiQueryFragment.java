/*
 * Shows the net-value records of one product between two dates chosen elsewhere. setData stores
 * the product and range, and onCreateView finds the views and sends the request at once. The
 * xUtils callback then parses the XML reply into JingZhi items for the list and puts ProductName
 * in the title. The request asks for page 1 with ten records per page. setData must run before the
 * view is created, since the request is built inside onCreateView, and the back icon removes the
 * fragment.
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
import com.pelvolix.jianxin.adapterClass.JingZhiAdapter;
import com.pelvolix.jianxin.dataClass.JingZhi;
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
 *净值明细
 */
public class PropertyJingzhiQueryFragment extends Fragment implements
		View.OnClickListener {
	
	private View view;
	private String ProductId;
	private String startDate;
	private String endDate;
	private TextView textView;
	
	private ListView listView;
	private JingZhi jingZhi;
	private List<JingZhi> list;
	private JingZhiAdapter adapter;
	
	String xmlString = null; 
		
	/**
	 * Dates are taken as given and copied into the StartDate and EndDate elements without
	 * reformatting.
	 */
	public void setData(String ProductId,String startDate,String endDate){
		this.ProductId = ProductId;
		this.startDate = startDate;
		this.endDate = endDate;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_jingzhi_query, null);
		
		view.setOnTouchListener(new MyTouchListener());
		
		// textView and listView must be set before initData, because the reply callback writes to
		// both.
		textView = (TextView) view.findViewById(R.id.property_jingzhi_textView);
		listView = (ListView) view.findViewById(R.id.property_jingzhi_date_listView);
		
		ctrlView();
		//请求数据
		initData();
		
		return view;
	}
	
	private void initData() {
		// The send is asynchronous, so the list is filled later by the callback, not by this
		// assignment.
		xmlString = getDataByXutils(getActivity(),
				"queryNetValueService", "findNetValue",
				new String(getxmlRequestbBuffer()));
	}
	
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		// The head returned for the service is extended with the body fields and then closed with
		// the body and message end tags.
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("queryNetValueService");
		xmlRequestbBuffer.append("<ProductId>" + ProductId + "</ProductId>\n");
		// Unlike PropertyJingzhiFragment, both ends of the range come from setData.
		xmlRequestbBuffer.append("<StartDate>" + startDate + "</StartDate>\n");
		xmlRequestbBuffer.append("<EndDate>" + endDate + "</EndDate>\n");
		xmlRequestbBuffer.append("<CurrentPage>" + 1 + "</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>" + 10 + "</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	
	public String getDataByXutils(final Context context, String interfaceName,
			String method, String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("interfaceName", interfaceName);
		params.addBodyParameter("method", method);
		params.addBodyParameter("content", content);
		// Posts the service name, the method and the XML request as form fields to XutilsData.URL.
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====",
								"==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						// Failure clears the stored string but leaves any list already shown.
						xmlString = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						// 完成解析
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							// Only code "0" is parsed; a missing key throws JSONException, which
							// is caught and printed, so the list is left unchanged.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								
								if (xmlString != null) {
									try {
										XmlPullParser parser = Xml.newPullParser();
										parser.setInput(new StringReader(xmlString));
										int type = parser.getEventType();
										// START_DOCUMENT starts a fresh list, a NetValue start tag
										// opens a record filled by NetValueDate and NetValueNum,
										// and the NetValue end tag adds it, so three NetValue
										// elements give three rows.
										while (type != XmlPullParser.END_DOCUMENT) {
											
											switch (type) {
											case XmlPullParser.START_DOCUMENT:
												list = new ArrayList<JingZhi>();
												break;
											case XmlPullParser.START_TAG:
												if ("NetValue".equals(parser.getName())) {
													jingZhi = new JingZhi();
												} else if ("NetValueDate".equals(parser.getName())) {
													jingZhi.setNetValueDate(parser
															.nextText());
												} else if ("NetValueNum".equals(parser.getName())) {
													jingZhi.setNetValueNum(parser.nextText());
												} else if ("ProductName".equals(parser.getName())) {
													// ProductName goes straight into the title view.
													textView.setText(parser.nextText());
												}
												break;
											case XmlPullParser.END_TAG:
												if ("NetValue".equals(parser.getName())) {
													list.add(jingZhi);
													jingZhi = null;
												}
												break;
											}
											type = parser.next();
									
										}
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							
								// A new adapter is set on each successful reply, replacing what
								// the list showed before.
								adapter = new JingZhiAdapter(null, getActivity());
								adapter.newlist(list);
								listView.setAdapter(adapter);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
						// Logs progress as a whole percentage, for example 512 of 2048 gives 25.
						LogTools.e("=====", "==请求数据的过程==" + 100 * current
								/ total);
					}
				});
		return xmlString;
	}
	
	/**
	 * 控制视图
	 */
	private void ctrlView(){
		
		
		view.findViewById(R.id.property_jingzhi_query_imageView1).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.property_jingzhi_query_imageView1://返回
			// Removes only this fragment from its container.
			getFragmentManager().beginTransaction().remove(PropertyJingzhiQueryFragment.this).commit();
			break;
		default:
			break;
		}
	}

}
