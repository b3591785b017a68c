/*
 * Lists service-network contacts loaded by a GET from the "contact" endpoint. The response is read
 * as data.contact, and each entry becomes a BusinessData with title, phone and address, which
 * BusinessAdapter then shows. The custom progress dialog is created before initData runs, because
 * the request callbacks show and dismiss it.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.BusinessAdapter;
import com.pelvolix.jianxin.dataClass.BusinessData;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 这是关于我们的-的-“服务网络”的的Fragment
public class BusinessFragment extends Fragment implements View.OnClickListener {
	private ImageView imageView, imageView2;

	/**
	 * Created in initData, not in initView as in the sibling fragments.
	 */
	private HttpUtils httpUtils = null;
	private String URL = URLCity.City_URL + "contact";
	private List<BusinessData> list;
	private ListView listView;
	private BusinessAdapter adapter;
	private CustomProgressDialog dialog;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_aboutus_business, null);
		//禁止穿透
		view.setOnTouchListener(new MyTouchListener());
		// 进度条
		dialog = new CustomProgressDialog(getActivity(), "正在加载……");
		initView();

		initData();

		return view;
	}

	// 初始化组件
	private void initView() {
		imageView = (ImageView) view
				.findViewById(R.id.city_aboutus_business_imageView1);
		imageView.setOnClickListener(this);

		imageView2 = (ImageView) view
				.findViewById(R.id.city_aboutus_business_imageView2);
		// Registered as a click target, but onClick handles only imageView1, so tapping it does
		// nothing.
		imageView2.setOnClickListener(this);

		listView = (ListView) view
				.findViewById(R.id.city_aboutus_business_listview);
	}

	// 点击事件的处理
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.city_aboutus_business_imageView1) {
			// 返回
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	// 请求网络数据
	private void initData() {
		// A fresh list on each initData call, so rows are never duplicated from an earlier load.
		list = new ArrayList<BusinessData>();
		// 利用xUtils网络请求
		httpUtils = new HttpUtils();

		// get，String返回
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			// 请求失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure there is no toast and no adapter is set, so the list stays blank.
				LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
				dialog.dismiss();

			}

			// 请求成功
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=业务中心====", "==请求到的结果是===" + arg0.result);

				try {

					JSONObject object = new JSONObject(arg0.result);
					JSONObject object2 = object.getJSONObject("data");
					JSONArray json = object2.getJSONArray("contact");

					LogTools.e("=====", "==请求到的结果是===" + json.length());

					// A missing key makes getString throw, which stops the loop with only the
					// earlier contacts kept.
					for (int i = 0; i < json.length(); i++) {

						BusinessData businessData = new BusinessData();

						JSONObject object1 = json.getJSONObject(i);

						// 联系人
						businessData.setContactTitle(object1
								.getString("contacttitle"));

						// 联系方式
						businessData.setContactPhone(object1
								.getString("contactphone"));

						// 联系地址
						businessData.setContactAddress(object1
								.getString("contactaddress"));

						list.add(businessData);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

				// Set even after a JSONException, so a partial or empty list is shown rather than
				// nothing.
				adapter = new BusinessAdapter(list, getActivity());
				listView.setAdapter(adapter);

			}

			// 请求开始
			@Override
			public void onStart() {
				super.onStart();

				LogTools.e("=业务中心====", "==开始请求数据了==");

				dialog.show();
			}

			// 请求过程
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// Logs progress as a percentage; for example, current 50 of total 200 logs 25.
				LogTools.e("=业务中心====", "==请求数据的过程==" + 100 * current / total);
			}

		});

	}

}
