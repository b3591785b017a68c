/*
 * Shows the company news screen: a title and an HTML body fetched by GET, plus a list whose rows
 * open a detail page. onCreateView calls initView and then initData. initView builds the progress
 * dialog, the row click handler and a transparent WebView. initData starts the request. Only the
 * first element of the response's data array is used: its title fills the header and its HTML
 * content is rendered in the WebView.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.CompanyDongTaiAdapter;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司动态界面
 */
public class CompanyDongTaiActivity extends Fragment implements
		View.OnClickListener {
	private HttpUtils httpUtils = null;

	private View view;

	private WebView webView;
	private ListView listView;
	private TextView titleTextView;
	private ImageView imageView;

	private ImageView imageView2;
	private List<String> list;
	private CompanyDongTaiAdapter adapter;

	private CustomProgressDialog progressDialog;
	 
	private String URL = URLCity.City_URL + "getCompanyDynamic";
	/**
	 * Read by the row click handler together with list, at the same position.
	 */
	private List<String> typeId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_company_dong_tai, null);
		view.setOnTouchListener(new MyTouchListener());

		initView();
		initData();
		return view;
	}

	private void initView() {
		// Created here, before initData, because the request's onStart shows it.
		progressDialog = new CustomProgressDialog(getActivity());
		imageView = (ImageView) view
				.findViewById(R.id.city_company_dongtai_imageView1);
		imageView.setOnClickListener(this);

		titleTextView = (TextView) view
				.findViewById(R.id.city_company_dongtai_title);

		listView = (ListView) view
				.findViewById(R.id.city_company_dongtai_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompanyDTXiangQing xiangQing = new CompanyDTXiangQing();
				// The id and label at the tapped position go to the detail fragment, which needs
				// them before its view is built.
				xiangQing.setTypeId(typeId.get(position), list.get(position));
				// Added on top with add, so this screen shows again when the detail page removes
				// itself.
				getFragmentManager()
						.beginTransaction()
						.add(R.id.main_relativeLayout, xiangQing).commit();
				

			}
		});

		webView = (WebView) view.findViewById(R.id.city_company_dongtai_WebView);
		// 设置背景颜色，让WebView背景透明
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The background alpha is cleared as well as the color, so the layout behind the WebView
		// shows through.
		webView.getBackground().setAlpha(0);

	}

	private void initData() {

		list = new ArrayList<String>();
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, URL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=公司动态=", "==开始请求数据了==");
						progressDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=公司动态=",
								"==请求数据的过程==" + 100 * current / total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTools.e("=公司动态=",
								"==请求到的结果是===" + responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							// Only index 0 is read; any further elements in data are ignored.
							JSONObject jsonObject1 = (JSONObject) jsonArray
									.get(0);

							String title = jsonObject1
									.getString("companydynamictitle");
							titleTextView.setText(title);
							
							String html = jsonObject1
									.getString("companydynamiccontent");
							// A null base URL loads the HTML with no page address, and text/html
							// with utf-8 tells the WebView how to read the string.
							webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
									null);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Outside the try, so the dialog closes even when parsing throws.
						progressDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException e, String error) {
						LogTools.e("=公司动态=", "==错误信息打印===" + e.getMessage());
						progressDialog.dismiss();
						Toast.makeText(getActivity(), "网络请求失败,请查看网络链接",
								Toast.LENGTH_SHORT).show();
					}
				});

		// Runs right after the request is queued, before any response has arrived.
		listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.city_company_dongtai_imageView1:
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}

	}
}
