/*
 * Screen shown after a successful registration. Its button opens LoginActivity and then finishes
 * itself. Page views and time on the page are reported to analytics in onResume and onPause.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册成功
 */
public class RegisterSuccessFragment extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_success);
		findViewById(R.id.account_login_successs_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 去登录：CLEAR_TOP 关闭已有 LoginActivity 之上的注册页面
						Intent intent = new Intent(RegisterSuccessFragment.this,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Finishes explicitly as well, because with no LoginActivity below,
						// CLEAR_TOP just starts a new one on top and this screen would otherwise
						// stay in the stack.
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterSuccessFragment"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterSuccessFragment");
		MobclickAgent.onPause(this);
	}
}
