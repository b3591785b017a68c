/*
 * Fetches the offline club activities with one GET request when the view is created, turns each
 * JSON entry into a CityClubActivity and shows them in a list, or shows an empty-state label when
 * the server returns no data. onCreateView runs initView, initData and initCtrl in that order,
 * because initView builds the dialog, list and HTTP client that the request callback and the item
 * listener use later. Tapping an item adds a detail fragment over the main layout, and the back
 * image removes this fragment.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvolix.jianxin.adapterClass.CityClubAllActivityAdapter;
import com.pelvolix.jianxin.dataClass.CityClubActivity;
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
 * 同城会，线下俱乐部开展的活动
 */
public class OffLineActivitesFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private ImageView imageView, imageView2;
	private TextView textView1, textView2, textView3;

	private ListView listView;
	private TextView noActivity;

	private CityClubAllActivityAdapter adapter;
	private CustomProgressDialog progressDialog;
	private HttpUtils httpUtils;
	private List<CityClubActivity> list;

	/**
	 * Endpoint built by appending the path segment to the shared city base URL; it is requested
	 * once each time the view is created.
	 */
	private String URL = URLCity.City_URL + "getAllctivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_club_offline_all, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		initCtrl();
		return view;
	}

	private void initView() {
		progressDialog = new CustomProgressDialog(getActivity());
		imageView = (ImageView) view
				.findViewById(R.id.city_club_offline_imageView1);
		imageView.setOnClickListener(this);

		listView = (ListView) view
				.findViewById(R.id.city_club_offline_all_listView1);

		noActivity = (TextView) view
				.findViewById(R.id.city_club_offline_all_testView1);

		// The same list object is filled by the response callback, handed to the adapter and
		// indexed by the item click listener, so a row's position in the ListView is its index
		// here.
		list = new ArrayList<CityClubActivity>();
		httpUtils = new HttpUtils();
	}

	private void initData() {

		// The request is asynchronous: its callbacks run after onCreateView has returned, so the
		// list stays empty until onSuccess fills it.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("=====", "==请求到的结果是===" + arg0.result);

				try {
					JSONObject jsonObject = new JSONObject(arg0.result);

					// When the data key holds JSON null, getString yields the text null, so that
					// case takes the else branch and shows the empty-state label instead of the
					// list.
					if (!jsonObject.getString("data").equals("null")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							CityClubActivity cityClubActivity = new CityClubActivity();

							JSONObject jsonObject2 = jsonArray.getJSONObject(i);

							cityClubActivity.setActivityName(jsonObject2
									.getString("activitytitile"));
							cityClubActivity.setActivityIntroduce(jsonObject2
									.getString("activityintroduce"));
							// Image paths arrive relative, so the shared image base URL is
							// prefixed here for the adapter and the detail fragment to load them
							// directly.
							cityClubActivity.setImageUrl(URLCity.Image_URL
									+ jsonObject2.getString("activityimage"));

							list.add(cityClubActivity);
						}

						// The adapter is created only after every entry has parsed, so one
						// malformed entry throws before this line and no partial list is shown.
						adapter = new CityClubAllActivityAdapter(list,
								getActivity());
						listView.setAdapter(adapter);
					} else {
						noActivity.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try so the dialog closes even when parsing fails.
				progressDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("=====", "==开始请求数据了==");
				// Shown here and dismissed in both onSuccess and onFailure, so each outcome closes
				// it.
				progressDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Logs the integer percent received; for example, total 2000 and current 500 give
				// 500 * 100 / 2000 = 25.
				LogTools.e("=====", "==请求数据的过程==" + current * 100 / total);
			}
		});

	}

	private void initCtrl() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OffLineEveryActivityFragment offLineEveryActivityFragment = new OffLineEveryActivityFragment();
				// Passes the tapped entry itself, so the detail screen shows the data parsed here
				// without a second request.
				offLineEveryActivityFragment.setActivity(list.get(position));

				// add rather than replace keeps this list fragment underneath, so removing the
				// detail brings the list back as it was, without reloading.
				getFragmentManager().beginTransaction()
						.add(R.id.main_relativeLayout, offLineEveryActivityFragment)
						.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_club_offline_imageView1:
			// Removes only this fragment from its container, revealing whatever lies below it.
			this.getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}

	}
}
