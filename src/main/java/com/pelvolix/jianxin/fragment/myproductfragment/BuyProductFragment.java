/*
 * Purchase page fragment. It inflates its layout and swallows touches so views beneath don't
 * react. Tapping the back image removes the fragment from the fragment manager. Page start and end
 * go to analytics in onResume and onPause.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的购买
 */
public class BuyProductFragment extends Fragment implements View.OnClickListener {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_buy, null);
		// 消费触摸事件，不传给下层的页面
		view.setOnTouchListener(new MyTouchListener());
		view.findViewById(R.id.product_buy_imageView1).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BuyProduct");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BuyProduct");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_buy_imageView1:// 返回
			// Only this fragment is removed; the hosting activity stays open.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		default:
			break;
		}
	}
}
