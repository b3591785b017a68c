/*
 * Menu page with a back button and three rows. Each click opens a new transaction, and each row
 * adds a fresh fragment on top of main_relativeLayout with an open transition. The back button
 * removes this page.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyTouchListener;

// 这是关于我们的页面
public class AboutUsFragment extends Fragment implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Inflated in onCreateView; initView and ctrlView read it, so they must run after inflation.
	 */
	private View view = null;
	// 返回imageView
	private ImageView imageView;
	// RelativeLayout
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3;
	// 公司简介对应的Fragment
	private CompanyFragment companyFragment;
	// 服务网络对应的Fragment
	private BusinessFragment businessFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.city_aboutus, null);
		// 禁止穿透
		view.setOnTouchListener(new MyTouchListener());

		// 初始化组件
		initView();
		// 控制组件
		ctrlView();

		return view;
	}

	// 初始化组件
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.city_aboutus_imageView1);
		relativeLayout1 = (RelativeLayout) view
				.findViewById(R.id.city_aboutus_relativeLayout1);
		relativeLayout2 = (RelativeLayout) view
				.findViewById(R.id.city_aboutus_relativeLayout2);
		relativeLayout3 = (RelativeLayout) view
				.findViewById(R.id.city_aboutus_relativeLayout3);
	}

	// 控制组件
	private void ctrlView() {
		imageView.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
	}

	// 组件点击事件
	@Override
	public void onClick(View arg0) {

		// A new transaction per click, because a committed transaction cannot be reused.
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		int id = arg0.getId();
		if (id == R.id.city_aboutus_imageView1) {
			// 关闭关于我们的Fragment
			fragmentTransaction.remove(this);
		} else if (id == R.id.city_aboutus_relativeLayout1) {
			// 打开“公司介绍”的Fragment
			fragmentTransaction.add(R.id.main_relativeLayout,
					new CompanyFragment());
			// 打开动画
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		} else if (id == R.id.city_aboutus_relativeLayout2) {
			// 打开“服务网络”的Fragment
			fragmentTransaction.add(R.id.main_relativeLayout,
					new BusinessFragment());
			// 打开动画
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		} else if (id == R.id.city_aboutus_relativeLayout3) {
			// 打开公司动态
			fragmentTransaction.add(R.id.main_relativeLayout,
					new CompanyDongTaiActivity());
			// 打开动画
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}

		// Commits even when the clicked id matches no branch, which yields an empty transaction.
		fragmentTransaction.commit();

	}

	// 隐藏Fragment
	private void hideFragment(FragmentTransaction fragmentTransaction) {

		if (companyFragment != null) {
			fragmentTransaction.hide(companyFragment);
		}

		if (businessFragment != null) {
			fragmentTransaction.hide(businessFragment);
		}

	}
}
