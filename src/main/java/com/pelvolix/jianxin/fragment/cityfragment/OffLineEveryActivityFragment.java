/*
 * Shows one offline club activity handed over by the list fragment: its name as text, its HTML
 * introduction in a WebView and its image loaded from the server. The entry comes from setActivity
 * and is read while the view is being built in onCreateView; nothing is fetched here. The back
 * image removes the fragment.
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
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.MyTouchListener;

/**
 * 点击线下会所开展的活动
 */
public class OffLineEveryActivityFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private ImageView imageView, imageView2;
	private TextView textView;

	private WebView webView;

	private String typeId = "2AAEB573DA85A7B5E050007F010037EF";
	private CityClubActivity activity;

	/**
	 * Stores the whole activity. Call it before the view is created, because initData
	 * dereferences it.
	 */
	public void setActivity(CityClubActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city_club_offline, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		initData();
		return view;
	}

	private void initView() {

		imageView = (ImageView) view
				.findViewById(R.id.city_club_offline_imageView1);
		imageView2 = (ImageView) view
				.findViewById(R.id.city_club_offline_imageView2);
		imageView.setOnClickListener(this);

		textView = (TextView) view.findViewById(R.id.city_club_offline_textView);

		webView = (WebView) view.findViewById(R.id.city_club_offline_webView);
		// The transparent colour and the zero alpha on the background drawable let the layout
		// behind the WebView show through the HTML text.
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
	}

	private void initData() {
		textView.setText(activity.getActivityName());
		// With a null base URL the HTML loads as about:blank, so relative links in the
		// introduction do not point at any server.
		webView.loadDataWithBaseURL(null, activity.getActivityIntroduce(),
				"text/html", "utf-8", null);
		// The URL already carries the image base prefix added when the list was parsed.
		BitMapxUtils.setImageView(getActivity(), activity.getImageUrl(),
				imageView2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_club_offline_imageView1:
			// Removing this fragment uncovers the list fragment, which stayed underneath because
			// the detail was added over it.
			this.getFragmentManager().beginTransaction().remove(this).commit();
			break;

		default:
			break;
		}
	}
}
