/*
 * Confirmation screen after a gesture password is set or changed. It shows the "title" extra and
 * closes when the confirm text is tapped, returning to the screen beneath. Visits are reported to
 * analytics in onResume and onPause.
 */
package com.pelvolix.jianxin.loginactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 手势密码设置或修改成功，提示文字来自 "title"。确定后回到我的账户。
 */
public class SetPwdSuccessActivity extends MyActivity {

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd_success);
		titleView = (TextView) findViewById(R.id.set_pwd_success_textView1);
		// A missing extra gives null, which leaves the label empty.
		titleView.setText(getIntent().getStringExtra("title"));

		findViewById(R.id.activity_success_textView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetPwdSuccessActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Still overrides Activity.onPause even without the annotation.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetPwdSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
