/*
 * Shows one online club activity passed in by the list fragment, with its name, HTML introduction
 * and server image, plus a button that opens GuaGuaLeFragment for this activity's id. setTypeId
 * stores both values and must run before the view is created, since initData reads the entry
 * inside onCreateView. The back image removes this fragment.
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

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CityClubActivity;
import com.pelvolix.jianxin.guaguale.GuaGuaLeFragment;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.MyTouchListener;

/**
 * 点击线上会所开展的活动
 */
public class OnLineEveryActivityFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private ImageView imageView, imageView2;
	private TextView textView;

	private TextView textView1, textView2, textView3;

	private String typeId;
	private WebView webView;

	private CityClubActivity activity;

	public void setTypeId(String typeId, CityClubActivity activity) {
		this.typeId = typeId;
		this.activity = activity;
		// 界面重建时保留这两个值
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_club_online, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		return view;
	}

	private void initView() {

		imageView = (ImageView) view
				.findViewById(R.id.city_club_online_imageView1);
		imageView2 = (ImageView) view
				.findViewById(R.id.city_club_online_imageView2);
		imageView.setOnClickListener(this);

		textView = (TextView) view.findViewById(R.id.city_club_online_textView);
		webView = (WebView) view
				.findViewById(R.id.city_club_online_webView3);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// Zero alpha on the background drawable makes the page transparent over the layout behind
		// it.
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

		// The button shares this fragment's onClick, which tells the two views apart by id.
		view.findViewById(R.id.city_club_online_button1).setOnClickListener(
				this);
	}

	private void initData() {
		textView.setText(activity.getActivityName());

		// 介绍是html数据
		webView.loadDataWithBaseURL(null, activity.getActivityIntroduce(),
				"text/html", "utf-8", null);

		// 从服务器获取图片显示
		BitMapxUtils.setImageView(getActivity(), activity.getImageUrl(),
				imageView2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_club_online_imageView1:
			// Removes only this fragment, revealing the list fragment that lies below.
			this.getFragmentManager().beginTransaction().remove(this).commit();
			break;
		case R.id.city_club_online_button1:
			GuaGuaLeFragment guaGuaLeFragment=new GuaGuaLeFragment();
			// Forwards the activity id stored by setTypeId, with an empty second argument.
			guaGuaLeFragment.setTypeId(typeId,"");
			// Added over the main layout, so this detail fragment stays underneath and reappears
			// when the new one is removed.
			this.getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, guaGuaLeFragment).commit();
			break;
		default:
			break;
		}
	}
}
