/*
 * Shows a wealth-management team and its members in a list, fetched with a POST keyed by the team
 * type id. setTypeId must run before the view is built, because initView puts the title on screen
 * and initData sends the id. The list begins with a header entry of type 1, followed by one entry
 * of type 2 per member. The team image URL and introduction HTML from the response go to
 * AOnLineAdapter along with the list.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pelvolix.jianxin.adapterClass.AOnLineAdapter;
import com.pelvolix.jianxin.dataClass.AOnLineMembers;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AOnLineWealthMembersFragment extends Fragment implements
		View.OnClickListener {
	private ImageView imageView;
	private ListView listView;
	private AOnLineAdapter adapter;
	private View view;
	private CustomProgressDialog progressDialog;
	/**
	 * Endpoint for the member request; it can be changed before onCreateView, since initData reads
	 * it only when the request is sent.
	 */
	String URL = URLCity.City_URL_Members;
	private ArrayList<AOnLineMembers> list;
	/**
	 * Both are set only in onSuccess and go to the adapter for the header row; they stay null if
	 * parsing fails before they are read.
	 */
	private String imageUrl, teamHtml;
	private HttpUtils httpUtils;
	// 理财团队类型编号
	private String typeId;
	private TextView textView;
	private String titleString = "";

	/**
	 * Only stores values, so it must be called before the fragment's view is created; later calls
	 * change neither the title nor the request.
	 */
	public void setTypeId(String typeId, String name) {
		this.typeId = typeId;
		titleString = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_aonline_wealth_members, null);
		// 禁止穿透
		view.setOnTouchListener(new MyTouchListener());
		// initView has to run first, because initData uses the httpUtils, listView and
		// progressDialog it creates.
		initView();
		initData();
		return view;
	}

	// 点击事件的处理
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.city_aonline_wealth_members_imageView1) {// 返回按钮
			// 返回
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	private void initView() {

		progressDialog = new CustomProgressDialog(getActivity(), "正在加载……");

		// 左上角返回按钮
		imageView = (ImageView) view
				.findViewById(R.id.city_aonline_wealth_members_imageView1);
		imageView.setOnClickListener(this);
		// 标题
		textView = (TextView) view
				.findViewById(R.id.city_aonline_wealth_members_name);
		textView.setText(titleString);
		// 列表ListView
		listView = (ListView) view
				.findViewById(R.id.city_aonline_wealth_members_ListView);
		// xUtils的网络请求
		httpUtils = new HttpUtils();
	}

	private void initData() {
		// xUtils网络请求的参数设置
		// 参数集合
		RequestParams params = new RequestParams();
		// 参数
		params.addBodyParameter("teamTypeID", typeId + "");

		// ListView数据集合
		list = new ArrayList<AOnLineMembers>();

		// Empty entry of type 1 holds position 0 so the adapter can draw the team header there;
		// every member is appended after it.
		AOnLineMembers aom = new AOnLineMembers();
		aom.setType(1);
		list.add(aom);

		// 利用xUtils进行网络请求
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					// 请求失败
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());

						// On failure no adapter is set, so the list stays empty apart from the
						// toast.
						Toast.makeText(getActivity(), "网络请求失败,请查看网络链接",
								Toast.LENGTH_SHORT).show();

						progressDialog.dismiss();

					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);

						// ListView内第一个Item

						try {
							JSONObject object2 = new JSONObject(arg0.result);

							JSONObject object = object2.getJSONObject("data");

							// 理财团队类型信息
							JSONObject object3 = object
									.getJSONObject("teamTypeInfo");

							String imageJson = object3
									.getString("teamtypeimage");

							teamHtml = object3.getString("teamtypeintroduce");

							// The response holds a relative image path, so it is prefixed with the
							// image base URL.
							imageUrl = URLCity.Image_URL + imageJson;

							LogTools.e("=====", imageUrl + "==团队图片，team内容=="
									+ teamHtml);

							// ListView内其他Item
							JSONArray json = object.getJSONArray("members");

							LogTools.e("=====", "==请求到的结果是===" + json.length());

							// getString throws JSONException on a missing key, which ends the loop
							// and keeps only the members added so far.
							for (int i = 0; i < json.length(); i++) {

								AOnLineMembers aOnLineMembers = new AOnLineMembers();

								JSONObject object1 = json.getJSONObject(i);
								// 成员姓名
								aOnLineMembers.setMembersManagerName(object1
										.getString("membersmanagername"));
								// 成员电话
								aOnLineMembers.setMembersPhone(object1
										.getString("membersphone"));
								// 成员介绍
								aOnLineMembers.setMembersIntroduce(object1
										.getString("membersintroduce"));
								// 成员头像
								aOnLineMembers.setMembersHeadImage(URLCity.Image_URL
										+ object1.getString("membersheadimage"));

								// Type 2 marks a member row, as opposed to the type 1 header.
								aOnLineMembers.setType(2);

								list.add(aOnLineMembers);
							}

							LogTools.e("==list.size()=", "==list.size()==="
									+ list.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a JSONException, so the adapter may get only the header
						// plus part of the members, with null header data.
						adapter = new AOnLineAdapter(list, getActivity(),
								imageUrl, teamHtml, listView);
						listView.setAdapter(adapter);

						progressDialog.dismiss();
					}

					// 开始请求数据
					@Override
					public void onStart() {
						super.onStart();

						LogTools.e("=====", "==开始请求数据了==");

						progressDialog.show();
					}

					// 请求数据的过程
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

						LogTools.e("=====", "==请求数据的过程==" + 100 * current / total);
					}

				});

	}

	/**
	 * Sizes the ListView to the full height of all its rows so it does not scroll by itself. The
	 * adapter must be an AOnLineAdapter, and the layout params must be MarginLayoutParams, or the
	 * casts throw.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		AOnLineAdapter listAdapter = (AOnLineAdapter) listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0, 0 measures with UNSPECIFIED specs, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// Dividers sit only between rows. For example, 3 rows of 100 px with a 2 px divider give
		// 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight())
				* (listAdapter.getCount() - 1);

		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

		listView.setLayoutParams(params);

	}
}
