/*
 * Shows a product's net-value history. When the view is built, it posts an XML request for page 1
 * (ten records per page), running from a fixed start date to the date from XutilsData.getDate. The
 * xUtils callback then parses the XML reply into JingZhi items for the list and sets the title
 * from ProductName. setData must be called before the view is created, because ProductId is read
 * while building the request. The two calendar icons open DateActivity to pick a start and an end
 * date, the confirm text opens PropertyJingzhiQueryFragment with that range, and the back icon
 * removes this fragment.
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
import com.pelvolix.jianxin.adapterClass.JingZhiAdapter;
import com.pelvolix.jianxin.dataClass.JingZhi;
import com.pelvolix.jianxin.order.DateActivity;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *净值明细
 */
public class PropertyJingzhiFragment extends Fragment implements
		View.OnClickListener {
	
	private View view;
	/**
	 * Product whose values are requested; it is set through setData and written into the ProductId
	 * element of the request.
	 */
	private String ProductId;
	/**
	 * Starts as the local time formatted by getStringDate, and is replaced by XutilsData.getDate
	 * each time the request is built.
	 */
	private String endDate= getStringDate();
	private TextView titleView;
	private ImageView imageView1;
	
	private ListView listView;
	
	/**
	 * Holds the data string from the last successful reply, and is set to null when a request
	 * fails.
	 */
	String xmlString = null; 
	private TextView startTextView;
	private TextView endTextView;
	/**
	 * Record being filled while the parser is between a NetValue start tag and its end tag; it is
	 * reset to null once added to list.
	 */
	private JingZhi jingZhi;
	/**
	 * Created anew at the start of each parsed document, so each reply replaces the earlier
	 * records rather than adding to them.
	 */
	private List<JingZhi> list;
	private JingZhiAdapter adapter;
	
	
	
	/**
	 * Must run before onCreateView, since initData reads ProductId straight away.
	 */
	public void setData(String ProductId){
		this.ProductId = ProductId;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.property_jingzhi, null);
		
		view.setOnTouchListener(new MyTouchListener());
		
		// Views must be found before the request is sent, because the reply callback writes to
		// titleView and listView.
		initView();
		
		initData();
		
		ctrlView();
		
		return view;
	}
	
	private void initData() {
		// The request is asynchronous, so the list is filled by the callback; the string assigned
		// here is whatever xmlString held when send returned.
		xmlString = getDataByXutils(getActivity(),
				"queryNetValueService", "findNetValue",
				new String(getxmlRequestbBuffer()));
	}

	public static String getStringDate() {
		Date currentTime = new Date();
		// Space-separated fields from year down to seconds, formatted in the device's default
		// locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH mm ss");
		String dateString = formatter.format(currentTime);
		return dateString;
		}

	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		// The buffer comes back holding the request head for this service; the lines below add the
		// body fields and then close the body and message elements.
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("queryNetValueService");
		// Overwrites the field's initial value, so the end date sent is always the one from
		// XutilsData.getDate.
		endDate = XutilsData.getDate();
		xmlRequestbBuffer.append("<ProductId>" + ProductId + "</ProductId>\n");
		// The start date is fixed in this fragment; a chosen range is sent by
		// PropertyJingzhiQueryFragment instead.
		xmlRequestbBuffer.append("<StartDate>2016-01-01</StartDate>\n");
		xmlRequestbBuffer.append("<EndDate>" + endDate + "</EndDate>\n");
		// Requests page 1 with a page length of 10.
		xmlRequestbBuffer.append("<CurrentPage>" + 1 + "</CurrentPage>\n");
		xmlRequestbBuffer.append("<Length>" + 10 + "</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	
	public String getDataByXutils(final Context context, String interfaceName,
			String method, String content) {
		// Posts three form fields to XutilsData.URL: the service name, the method, and the XML
		// request as content.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("interfaceName", interfaceName);
		params.addBodyParameter("method", method);
		params.addBodyParameter("content", content);
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====",
								"==错误信息打印===" + arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogTools.e("=====", "==请求到的结果是===" + response.result);
						// 完成解析
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							// Only a reply whose code is the string "0" is parsed; a missing code
							// or data key throws JSONException, which is caught and printed,
							// leaving the list as it was.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								
								if (xmlString != null) {
									try {
										XmlPullParser parser = Xml.newPullParser();
										parser.setInput(new StringReader(xmlString));
										int type = parser.getEventType();
										// Walks the events in order: START_DOCUMENT makes an empty
										// list, a NetValue start tag opens a record, NetValueDate
										// and NetValueNum fill it, and the matching NetValue end
										// tag adds it, so two NetValue elements give a list of two
										// records.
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
													// ProductName sets the title text directly, wherever
													// it appears in the document.
													titleView.setText(parser.nextText());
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
							
								// The adapter is rebuilt on every successful reply; if parsing
								// stopped with an exception, the records gathered before it are
								// still shown.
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
						// Logs progress as a whole percentage of the total, for example 300 of
						// 1200 gives 25.
						LogTools.e("=====", "==请求数据的过程==" + 100 * current
								/ total);
					}
				});
		return xmlString;
	}
	
	private void initView(){
		
		startTextView = (TextView) view.findViewById(R.id.property_jingzhi_date_text1);
		endTextView = (TextView) view.findViewById(R.id.property_jingzhi_date_text2);
		titleView = (TextView) view.findViewById(R.id.property_jingzhi_textView);
		listView = (ListView) view.findViewById(R.id.property_jingzhi_date_listView);
		
	}
	/**
	 * 控制视图
	 */
	private void ctrlView(){
		
		
		view.findViewById(R.id.property_jingzhi_imageView1).setOnClickListener(this);
		view.findViewById(R.id.property_jingzhi_textView2).setOnClickListener(this);
		view.findViewById(R.id.property_jingzhi_date_image1).setOnClickListener(this);
		view.findViewById(R.id.property_jingzhi_date_image2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.property_jingzhi_imageView1://返回
			// Removes only this fragment from its container.
			getFragmentManager().beginTransaction().remove(PropertyJingzhiFragment.this).commit();
			break;
		case R.id.property_jingzhi_date_image1://日历一
			Intent intent = new Intent(getActivity(),DateActivity.class);
			intent.putExtra("dateName", "起始时间");
			// Request code 100 marks the start date and 200 the end date; onActivityResult uses
			// them to pick which text view to fill.
			startActivityForResult(intent,100);
			break;
		case R.id.property_jingzhi_date_image2://日历二
			Intent intent2 = new Intent(getActivity(),DateActivity.class);
			intent2.putExtra("dateName", "截止时间");
			startActivityForResult(intent2,200);
			break;
		case R.id.property_jingzhi_textView2://确定
			// Both dates must be non-empty; their format is not checked here, and they are passed
			// on as shown.
			if (startTextView.getText().length() > 0 && endTextView.getText().length() > 0) {
				PropertyJingzhiQueryFragment propertyJingzhiQueryFragment = new PropertyJingzhiQueryFragment(); 
				propertyJingzhiQueryFragment.setData(ProductId,startTextView.getText().toString(),endTextView.getText().toString());
				// The query fragment is added over this one in main_relativeLayout, not put in its
				// place, so this fragment stays underneath.
				getFragmentManager().beginTransaction().add(R.id.main_relativeLayout,propertyJingzhiQueryFragment).commit();
				
			}else {
				Toast.makeText(getActivity(), "起始时间、结束时间不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public  void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent changes nothing.
		if (data == null) {
			return;
		}
		String change01 = data.getStringExtra("change01");
		// Only result code 101 counts; the chosen date arrives in the change01 extra.
		if (resultCode == 101) {
			switch (requestCode) {
			case 100:
				startTextView.setText(change01);
				break;
			case 200:
				endTextView.setText(change01);
				break;
			default:
				break;
			}
		}
	}
}
