/*
 * Loads a list of team types from URLCity.City_URL_Team and shows their names in a list. initView
 * creates the dialog, HTTP client and lists before initData sends the GET, and the callback fills
 * two parallel lists. Tapping a row opens AOnLineWealthMembersFragment with that row's id and
 * name. The back image removes this fragment.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.ZhiXiaoAdapter;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AOnLineFragment extends Fragment implements View.OnClickListener{

	/**
	 * UI
	 */
	private View view=null;
	private ImageView imageView;
	private ListView listView;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	/**
	 * 控制网络请求
	 */
	private HttpUtils httpUtils;
	private CustomProgressDialog progressDialog;
	private String URL=URLCity.City_URL_Team;
	/**
	 * type
	 */
	private List<String> typeId;
	private List<String> list;
	
	
	/**
	 * ListView适配器
	 */
	private ZhiXiaoAdapter adapter;
	
		/**
		 * 申明碎片
		 */
		private FragmentTransaction fragmentTransaction;
		private FragmentManager fragmentManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.city_aonline, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		ctrlView();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AOnLineFragment");
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AOnLineFragment");
	}
	private void initView() {
		progressDialog=new CustomProgressDialog(this.getActivity(), "正在加载……");
		
		imageView=(ImageView) view.findViewById(R.id.city_aonline_imageView1);
		listView=(ListView) view.findViewById(R.id.city_aonline_listView1);
		
		
		httpUtils=new HttpUtils();
		
		typeId=new ArrayList<String>();
		list=new ArrayList<String>();
		
	}
	private void initData() {
		
		// Plain GET with no parameters; the callbacks run after initData returns.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogTools.e("=====","==错误信息打印==="+arg0.getMessage());
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();

				
			}
			@Override
			public void onStart() {
				super.onStart();LogTools.e("=====", "==开始请求数据了==");
				progressDialog.show();
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogTools.e("=====", "==请求数据的过程=="+100*current/total);
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogTools.e("=====", "==请求到的结果是==="+response.result);
				try {
					JSONObject jo=new JSONObject(response.result);
					
					// Expects a data array whose items hold teamtypename and teamtypeid; a missing
					// key throws JSONException, which skips setting the adapter, though entries
					// already added stay in the lists.
					JSONArray jsonArray=jo.getJSONArray("data");
					LogTools.e("=====", "==请求到的==="+jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2=jsonArray.getJSONObject(i);
						
						list.add(jsonObject2.getString("teamtypename"));
						LogTools.e("--activitytypename==>", jsonObject2.getString("teamtypename")+"");
						typeId.add(jsonObject2.getString("teamtypeid"));
						LogTools.e("--list==>", list.size()+"");

					}
					// The adapter is built once, after the loop has filled list.
					adapter=new ZhiXiaoAdapter(list, getActivity());
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// Placed after the try block, so the dialog also closes when parsing fails.
				progressDialog.dismiss();
			}
		});
		
	}
	private void ctrlView() {
	
		//返回
		imageView.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the tapped row's position and indexes both parallel lists.
				LogTools.e("--members==>", typeId.get(arg2)+list.get(arg2));
				
				AOnLineWealthMembersFragment membersFragment=new AOnLineWealthMembersFragment();
				//做跳转
				membersFragment.setTypeId(typeId.get(arg2).toString(), list.get(arg2).toString());
				// Added on top of R.id.main_relativeLayout through the parent's manager, leaving
				// this fragment in place beneath.
				getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, membersFragment).commit();
			}
		});
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_aonline_imageView1://返回
			// Back removes this fragment from the manager that added it.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
		
	}

}
