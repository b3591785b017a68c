/*
 * Fetches the online club activities with one GET request when the view is created and lists them,
 * or shows an empty-state label when the server's lineactivity field is null. The response nests
 * the array inside a data object, and each entry supplies an id, a name, an image path and an HTML
 * introduction. onCreateView runs initView before initData and initCtrl because both use the list,
 * client and dialog built there. Tapping an item passes its id and its parsed entry to a detail
 * fragment added over the main layout.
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
 * 同城会，线上俱乐部开展的活动
 */
public class OnLineActivitesFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView imageView; // 返回键

	private String typeId; // 俱乐部的TypeId
	private ListView listView; // 列表
	private List<CityClubActivity> list;
	private TextView noActivity;

	private CityClubAllActivityAdapter adapter;

	private HttpUtils httpUtils;
	private CustomProgressDialog progressDialog;

	/**
	 * Endpoint appended to the shared city base URL and requested once per view creation.
	 */
	private String URL = URLCity.City_URL + "getAllLineActivity";

	public void setTypeId(String typeId, String titleString) {
		this.typeId = typeId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_club_online_all, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		initCtrl();
		return view;
	}

	private void initView() {
		progressDialog = new CustomProgressDialog(getActivity());
		imageView = (ImageView) view
				.findViewById(R.id.city_club_online_all_imageView1);
		imageView.setOnClickListener(this);

		listView = (ListView) view
				.findViewById(R.id.city_club_online_all_listView1);

		noActivity = (TextView) view
				.findViewById(R.id.city_club_online_all_testView1);

		// Shared by the callback, the adapter and the item listener, so a row's position is its
		// index in this list.
		list = new ArrayList<CityClubActivity>();
		httpUtils = new HttpUtils();
	}

	private void initData() {
		
		// The request is asynchronous; onStart shows the dialog, and both onSuccess and onFailure
		// dismiss it.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("==活动===", "==错误信息打印===" + arg0.getMessage());
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTools.e("==活动===", "==请求到的结果是===" + arg0.result);

				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// Here data is an object, not an array; if it is JSON null or missing,
					// getJSONObject throws, the catch runs, and the list gets no adapter while the
					// empty-state label is never made visible.
					JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					// getString turns a JSON null into the text null, which the check below
					// compares against; an array comes back as its JSON text and is used here only
					// for logging and that check.
					String json = jsonObject1.getString("lineactivity");

					LogTools.e("==活动===", "==请求到的lineactivity是===" + json);
					if (!json.equals("null")) {
						JSONArray jsonArray = jsonObject1
								.getJSONArray("lineactivity");
						for (int i = 0; i < jsonArray.length(); i++) {
							CityClubActivity clubActivity = new CityClubActivity();
							JSONObject jsonObject2 = jsonArray
									.getJSONObject(i);
							// The id is kept so the detail fragment can pass it on to the next
							// screen.
							clubActivity.setLineactivityid(jsonObject2
									.getString("lineactivityid"));
							clubActivity.setActivityName(jsonObject2
									.getString("lineactivityname"));
							// Image paths are relative and get the shared image base URL as a
							// prefix.
							clubActivity.setImageUrl(URLCity.Image_URL
									+ jsonObject2.getString("lineactivityimage"));
							clubActivity.setActivityIntroduce(jsonObject2
									.getString("lineactivityintroduce"));
							list.add(clubActivity);
						}

						// Built only after every entry has parsed, so one bad entry throws before
						// this line and no partial list appears.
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
				
				// Placed after the catch so the dialog closes whether or not parsing succeeded.
				progressDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				LogTools.e("==活动===", "==开始请求数据了==");
				progressDialog.show();
			}
			

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Integer percent received; for example, total 4000 and current 1000 give 25.
				LogTools.e("==活动===", "==请求数据的过程==" + current * 100 / total);
				
			}
		});

	}

	private void initCtrl() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posotion, long id) {
				// 点击item加载对应的数据
				OnLineEveryActivityFragment onLineEveryActivityFragment = new OnLineEveryActivityFragment();
				// Hands over both the id and the entry: the detail screen displays the entry and
				// forwards the id from its button.
				onLineEveryActivityFragment.setTypeId(
						list.get(posotion).getLineactivityid(),
						list.get(posotion));

				// add keeps this list underneath, so closing the detail returns to it without a
				// new request.
				getFragmentManager().beginTransaction()
						.add(R.id.main_relativeLayout, onLineEveryActivityFragment)
						.commit();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_club_online_all_imageView1:
			this.getFragmentManager().beginTransaction().remove(this).commit();
			break;

		default:
			break;
		}
	}
}
