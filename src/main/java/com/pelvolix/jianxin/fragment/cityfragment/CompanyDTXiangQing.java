/*
 * Shows the detail page for one company news item: a title, an image and a text body. The caller
 * must pass the id and title through setTypeId before the view is created. initView puts the title
 * into the header and initData posts the id as the activityTypeID body field. The POST response's
 * data array fills the image and the text. A failed request shows a fallback image and a toast.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市-关于我们-公司动态详情
 */
public class CompanyDTXiangQing extends Fragment implements View.OnClickListener {

	private View view;

	private ImageView imageView;
	private ImageView imageView2;
	private TextView textView,textView3;

	private HttpUtils httpUtils;

	private ProgressDialog progressDialog;

	// 活动详情页面的URL
	private String URL = URLCity.City_URL + "getActivityByTypeID";
	
	/**
	 * Both stay null until setTypeId is called; nothing else in this class sets them.
	 */
	private String typeId,titleString;
	
	// 上一个Fragment传值过来的类型id和标题
	public void setTypeId(String typeId,String titleString) {
		this.typeId = typeId;
		this.titleString = titleString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.city_company_xiangqing, null);
		view.setOnTouchListener(new MyTouchListener());

		initView();
		initData();
		return view;
	}

	private void initView() {
		imageView = (ImageView) view
				.findViewById(R.id.city_company_xiangqing_imageView1);
		imageView2 = (ImageView) view
				.findViewById(R.id.city_company_xiangqing_imageView2);
		imageView.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		
		textView = (TextView) view.findViewById(R.id.city_company_xiangqing_title);
		// Reads titleString when the view is created, so a later setTypeId call would not change
		// the shown title.
		textView.setText(titleString);
		textView3 = (TextView) view.findViewById(R.id.city_company_xiangqing_textView3);

		httpUtils = new HttpUtils();

	}

	/**
	 * 数据请求回来
	 */
	private void initData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("activityTypeID", typeId);
		
		// POST with a form body; the callbacks run after onCreateView has returned.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						// Not cancelable, so it stays up until onSuccess or onFailure dismisses
						// it.
						progressDialog = ProgressDialog.show(getActivity(),"Loading...", "Please wait...", true, false);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====",
								"==请求数据的过程=="
										+ 100 * current / total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTools.e("=====",
								"==请求到的结果是===" + responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							// Each element writes to the same image and text views, so when there
							// are several elements the last one stays on screen.
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);

								
								String imageJson = jsonObject2
										.getString("activityimage");
								// The image path from the response is relative and is joined to
								// City_URL to form the full address.
								BitMapxUtils
										.setImageView(
												getActivity(),
												URLCity.City_URL + imageJson,
												imageView2);
								LogTools.e("==图片地址===",
										"==请求到的结果是===" + URLCity.City_URL
												+ imageJson);
								
								textView3.setText(jsonObject2
										.getString("activitydetails"));
								

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after the catch as well, so a JSON error still closes the dialog.
						progressDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException e, String error) {
						LogTools.e("=====", "==错误信息打印===" + e.getMessage());
						progressDialog.dismiss();
						// Swaps in a failure picture so the image area is not left empty.
						imageView2.setImageResource(R.drawable.picture_loading_failure);
						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_company_xiangqing_imageView1:
			// Only the first image closes the page; the second also has this listener but falls to
			// the default branch.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}
	}

}
