/*
 * Shows the confirmation after a login password is reset or changed; its one button returns the
 * user to the login screen, and page views are reported to analytics between resume and pause.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录密码重置（忘记密码）或修改成功。按钮进入登录界面，用新密码登录。
 */
public class ForgetSetPwdSuccessActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_set_pwd_success);

		findViewById(R.id.change_pwd_success_textView1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// CLEAR_TOP 关闭已有 LoginActivity 之上的找回密码各页面
						Intent intent = new Intent(ForgetSetPwdSuccessActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Finishing removes this confirmation even when no LoginActivity was on
						// the stack, in which case CLEAR_TOP has nothing to clear and a new login
						// screen is simply started.
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetSetPwdSuccessActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * onPageEnd must carry the same name passed to onPageStart so the two calls pair up as one
	 * page visit.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetSetPwdSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
