/*
 * Shows one activity's detail page. The page is filled by a GET whose JSON "data" array supplies
 * an image URL and HTML details. A join button opens GuaGuaLeFragment over the main container,
 * passing the fixed typeId held here. The progress dialog is created in onStart and dismissed in
 * onFailure or at the end of onSuccess, so those callbacks depend on onStart having run.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.guaguale.GuaGuaLeFragment;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityXiangQingFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private WebView webView;
	private ImageView imageView2, imageView;
	private TextView textView, textView1, textView2, textView3;
	/**
	 * The request URL is built from the city base URL; titleString is declared but never assigned
	 * by setTypeId.
	 */
	private String URL = URLCity.City_URL + "getNewLineActivity", titleString;
	private HttpUtils httpUtils;
	private ProgressDialog progressDialog;
	// 我要参加时使用的typeID
	private String typeId = "2AAEB573DA85A7B5E050007F010037EF";

	// 传入的参数不被使用
	public void setTypeId(String typeId, String titleString) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_club_online, null);

		view.setOnTouchListener(new MyTouchListener());

		// 组件初始化
		initView();
		// 请求网络数据
		initData();

		// The view is inflated before initView so that findViewById can locate the widgets.
		return view;
	}

	// 组件初始化
	private void initView() {
		// 图片，退出
		imageView = (ImageView) view
				.findViewById(R.id.city_club_online_imageView1);

		imageView.setOnClickListener(this);
		// 活动图片和详情
		imageView2 = (ImageView) view.findViewById(R.id.city_club_online_imageView2);
		webView = (WebView) view.findViewById(R.id.city_club_online_webView3);

		// xUtils请求网络数据
		httpUtils = new HttpUtils();

		//活动参加
		view.findViewById(R.id.city_club_online_button1).setOnClickListener(this);
	}

	// 组件点击事件处理
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.city_club_online_imageView1) {
			// 退出该界面键
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id != R.id.city_club_online_imageView2 && id == R.id.city_club_online_button1) {
			//我要参加
			GuaGuaLeFragment guaGuaLeFragment=new GuaGuaLeFragment();
			
			// The second argument is passed as an empty string, so GuaGuaLeFragment receives no
			// title from here.
			guaGuaLeFragment.setTypeId(typeId, "");
			
			getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, guaGuaLeFragment).commit();
		}
	}

	// 请求网络数据，动态更改组件中的信息
	private void initData() {
		// 利用xUtils进行网络请求
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			// 请求对象类中的加载数据
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				LogTools.e("==活动===", "==请求数据的过程==" + 100 * current / total);

			}

			// 请求开始，加载数据
			@Override
			public void onStart() {
				super.onStart();

				LogTools.e("==活动===", "==开始请求数据了==");

				// Indeterminate and not cancelable, so the user waits until the request finishes
				// or fails.
				progressDialog = ProgressDialog.show(getActivity(),
						"Loading...", "Please wait...", true, false);

			}

			// 请求失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("==活动===", "==错误信息打印===" + arg0.getMessage());
				progressDialog.dismiss();

				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();

			}

			// 请求成功
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("==活动===", "==请求到的结果是===" + arg0.result);

				try {
					// 网络请求到的结果
					JSONObject object = new JSONObject(arg0.result);
					JSONArray array = object.getJSONArray("data");

					// Every element rewrites the same ImageView and WebView, so with several
					// activities the last one is what remains shown.
					for (int i = 0; i < array.length(); i++) {

						JSONObject object2 = array.getJSONObject(i);

						// 活动图片
						String imageJson = object2.getString("activityimage");
						// 利用BitMapxUtils加载网络图片
						BitMapxUtils.setImageView(getActivity(), URLCity.City_URL
								+ imageJson, imageView2);

						LogTools.e("==图片地址===", "==请求到的结果是===" + URLCity.City_URL
								+ imageJson);

						// 活动详情，缺少时抛出JSONException
						webView.loadDataWithBaseURL(null, object2.getString("activitydetails"),
								"text/html", "utf-8", null);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Dismissed after the try block, so the dialog closes even when parsing throws.
				progressDialog.dismiss();

			}

		});
	}
}
