/*
 * Screen shown after a failed registration. Its only button finishes it and returns to the screen
 * that opened it. Page views and time on the page are reported to analytics while it is visible.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.os.Bundle;
import android.view.View;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册失败，返回注册页面重新填写
 */
public class RegisterFailFragment extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_fail);
		findViewById(R.id.account_login_fail_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only finishes; nothing is passed back to the previous screen.
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterFailFragment"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterFailFragment");
		MobclickAgent.onPause(this);
	}
}
