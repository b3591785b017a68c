/*
 * Shows the company introduction: HTML text fetched by GET and rendered in a transparent WebView,
 * with a back image that removes the fragment. onCreateView runs initView, which creates the
 * progress dialog and sets up the views, and then initData, which sends the request. The dialog
 * must exist first because the request's onStart shows it. The response's data object carries the
 * HTML under companyintroduce.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.graphics.Color;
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
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市-关于我们-公司介绍界面
 */
public class CompanyFragment extends Fragment implements View.OnClickListener {

	private View view;

	private ImageView imageView;
	private ImageView imageView2;
	private TextView textView;
	private HttpUtils httpUtils;
	private WebView webView;

	private CustomProgressDialog progressDialog;

	// 公司介绍详情页面的URL
	private String URL = URLCity.City_URL + "company";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.city_aboutus_company, null);
		view.setOnTouchListener(new MyTouchListener());

		initView();
		initData();

		return view;
	}

	private void initView() {
		progressDialog = new CustomProgressDialog(getActivity());
		imageView = (ImageView) view
				.findViewById(R.id.city_aboutus_company_imageView1);
		imageView.setOnClickListener(this);

		// 显示WebView的内容
		webView = (WebView) view.findViewById(R.id.city_aboutus_company_WebView);
		// 设置背景颜色，让WebView背景透明
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Both the color and the background alpha are cleared, so the page area lets the layout
		// behind it show through.
		webView.getBackground().setAlpha(0);
	}

	private void initData() {
		httpUtils = new HttpUtils();
		// Asynchronous GET; onCreateView returns before the page text is loaded.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=公司介绍=", "==开始请求数据了==");
						progressDialog.show();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Integer percentage, e.g. 300 of 1200 bytes logs 25.
						LogTools.e("=公司介绍=", "==请求数据的过程==" + 100 * current
								/ total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTools.e("=公司介绍=",
								"==请求到的结果是===" + responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Here data is read as a single object, not as an array as in the
							// other city screens.
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("data");
							String string = jsonObject2
									.getString("companyintroduce");
							// The HTML string is loaded directly, with no base URL.
							webView.loadDataWithBaseURL(null, string,
									"text/html", "utf-8", null);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after the catch as well, so a malformed response still closes the
						// dialog.
						progressDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException e, String error) {
						LogTools.e("=公司介绍=", "==错误信息打印===" + e.getMessage());
						progressDialog.dismiss();

						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_aboutus_company_imageView1:
			// Removing this fragment shows again whatever it was added over in the container.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}

	}
}
