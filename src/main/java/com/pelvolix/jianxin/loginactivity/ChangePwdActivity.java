/*
 * Makes the user redraw the current gesture pattern before changing it. The drawing from
 * LocusPassWordView is compared with the password saved in a per-user preferences file. A match
 * opens ChangePwdNextActivity and closes this screen; a mismatch marks the pattern as wrong and
 * shows a message.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdActivity extends MyActivity{

	private LocusPassWordView mPwdView;
	private TextView textView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		
		//先验证手势密码
		mPwdView=(LocusPassWordView) findViewById(R.id.change_pwd_mPassWordView);
		//设置一个正在修改手势的状态
		CustTd.isSave=3;
		textView=(TextView) findViewById(R.id.change_pwd_textView_wrong);
	
		
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String mPassword) {
				// Reads USER_NAME from USER_NAME.xml and opens the file named after it with
				// 123.xml appended; for example, user alice reads alice123.xml.
				// ChangePwdAgainActivity writes the new pattern to the same file.
				String USER_NAME =getSharedPreferences("USER_NAME.xml",
						MODE_PRIVATE).getString("USER_NAME", "");
				SharedPreferences preferences = getSharedPreferences(USER_NAME+"123.xml", MODE_PRIVATE);
				String str=preferences.getString("password", "");
				if (str.equals(mPassword)) {
					Intent intent=new Intent(ChangePwdActivity.this, ChangePwdNextActivity.class);
					startActivity(intent);
					// Finishing removes this check from the back stack, so going back from the
					// next step does not return here.
					finish();
				}else {
					// The pattern view is marked wrong but the screen stays open for another
					// attempt.
					mPwdView.markError();
					textView.setText("手势密码不正确，请重新输入！");
				}
			}
		});
		findViewById(R.id.change_pwd_imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_pwd, menu);
		return true;
	}


	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangePwdActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePwdActivity");
		MobclickAgent.onPause(this);
	}
}
