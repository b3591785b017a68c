/*
 * Shows the city club screen: a list that starts with two fixed entries, online and offline
 * activities, and grows with activity type names fetched by GET. onCreateView runs initView to
 * build the list, the id list and the adapter, then initData to send the request, then ctrlView to
 * wire the clicks. The request callbacks and click handlers use what initView creates, so that
 * order is needed. Fetched names go into list and their ids into typeId, and the row click handler
 * reads both.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.CityClubAdapter;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.guaguale.GuaGuaLeFragment;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 城市同好会，获取列表、活动类型id
 */
public class ClubFragment extends Fragment implements View.OnClickListener {

	private View view = null;

	private ListView listView;
	/**
	 * Row labels shown by the adapter; it starts with the two fixed labels and grows as the
	 * response is parsed.
	 */
	private List<String> list;

	private ImageView imageView;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private HttpUtils httpUtils;

	private CityClubAdapter adapter;
	private ProgressDialog progressDialog;

	// 活动类型页面的URL
	private String URL = URLCity.City_URL + "allActivityType";

	/**
	 * Seeded with one fixed id in initView; each parsed item appends its activitytypeid here in
	 * the same loop pass that appends its name to list.
	 */
	private List<String> typeId;// 所有活动类型id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.city_club, null);
		view.setOnTouchListener(new MyTouchListener());

		// initView must run before initData, because the request callbacks write into list,
		// typeId, adapter and listView, which initView creates.
		initView();
		initData();
		ctrlView();
		return view;
	}

	/**
	 * 打开刮刮乐页面
	 */
	private void firstView() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.main_relativeLayout, new GuaGuaLeFragment())
				.commit();
	}

	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.city_club_imageView1);
		imageView.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.city_club_listView1);
		httpUtils = new HttpUtils();

		// 活动内容id
		typeId = new ArrayList<String>();
		typeId.add("2AAEB573DA85A7B5E050007F010037EF");
		// 第一个是固定的线上活动与线下活动，数据从网络请求过来
		list = new ArrayList<String>();
		list.add("线上活动");
		list.add("线下活动");

		adapter = new CityClubAdapter(list, getActivity());
		listView.setAdapter(adapter);
	}

	/**
	 * 数据请求回来
	 */
	private void initData() {

		// Asynchronous GET; the callbacks below run later, so onCreateView returns the view before
		// any data arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=线上线下====", "==开始请求数据了==");
						// Indeterminate and not cancelable (last two arguments true, false), so
						// the dialog stays up until onSuccess or onFailure dismisses it.
						progressDialog = ProgressDialog.show(getActivity(),
								"Loading...", "Please wait...", true, false);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Logs progress as a whole percentage by integer division, e.g. current
						// 512 of total 2048 gives 100*512/2048 = 25.
						LogTools.e("=线上线下====", "==请求数据的过程==" + 100 * current
								/ total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTools.e("=线上线下====",
								"==请求到的结果是===" + responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);

								list.add(jsonObject2
										.getString("activitytypename"));
								LogTools.e(
										"--activitytypename==>",
										""
												+ jsonObject2
														.getString("activitytypename"));
								// 活动类型id
								typeId.add(jsonObject2
										.getString("activitytypeid"));
								LogTools.e("--list==>", "" + list.size());
							}

							// A new adapter over the grown list makes the ListView redraw with the
							// fetched rows after the two fixed ones.
							adapter = new CityClubAdapter(list, getActivity());
							listView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Placed after the try/catch so the dialog closes whether or not the JSON
						// parsed.
						progressDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException e, String error) {
						LogTools.e("==线上线下===", "==错误信息打印===" + e.getMessage());
						progressDialog.dismiss();

						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	private void ctrlView() {
		imageView.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the first two rows open a page; a tap on any fetched row matches neither
				// branch and does nothing.
				if (position == 0) {//线上活动
					OnLineActivitesFragment onLineActivitesFragment = new OnLineActivitesFragment();
					// Row 0 passes the first entry of typeId and the label at the same position to
					// the new fragment before it is shown.
					onLineActivitesFragment.setTypeId(typeId.get(position),list.get(position));
					// Uses add rather than replace, so this fragment stays under the new one in
					// main_relativeLayout and shows again once that one is removed.
					getFragmentManager()
							.beginTransaction()
							.add(R.id.main_relativeLayout,
									onLineActivitesFragment).commit();
				} else if (position == 1) {//线下活动

					getFragmentManager()
							.beginTransaction()
							.add(R.id.main_relativeLayout,
									new OffLineActivitesFragment()).commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		switch (v.getId()) {
		case R.id.city_club_imageView1:
			// Removing this fragment uncovers whatever was added below it in the same container.
			fragmentManager.beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}
	}
}
