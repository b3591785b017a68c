/*
 * The final step of changing the gesture: the first drawing arrives as the pwd extra, and the user
 * must draw the same pattern again. A match saves it as password in the same per-user preferences
 * file that ChangePwdActivity checks, then opens SetPwdSuccessActivity with a title and finishes.
 * A mismatch marks the pattern as wrong and lets the user try again.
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

public class ChangePwdAgainActivity extends MyActivity{

	private LocusPassWordView mPwdView;
	private TextView textView;
	String str=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd_again);
		Intent intent=getIntent();
		// onComplete calls equals on str, so the starting Intent must supply the pwd extra.
		str=intent.getStringExtra("pwd");
		
		textView=(TextView) findViewById(R.id.change_pwd_again_textView_wrong);
		mPwdView=(LocusPassWordView) findViewById(R.id.change_pwd_again_mPassWordView);
		// Sets the shared CustTd.isSave flag to 2 while this screen is in use; ChangePwdActivity
		// sets it to 3.
		CustTd.isSave=2;
		
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				//判断两次密码是否一致
				if (str.equals(mPassword)) {//两次密码一致
					//将改变后的密码存入共享参数
					String USER_NAME =getSharedPreferences("USER_NAME.xml",
							MODE_PRIVATE).getString("USER_NAME", "");
					// The file name is the stored user name plus 123.xml, for example
					// alice123.xml, matching the file that ChangePwdActivity reads.
					SharedPreferences preferences = getSharedPreferences(USER_NAME+"123.xml", MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("password", str);
					// commit writes the value before the success screen starts, so later checks
					// see the new pattern.
					editor.commit();
					
					Intent intent=new Intent(ChangePwdAgainActivity.this, SetPwdSuccessActivity.class);
					intent.putExtra("title", "您的手势密码更改成功");
					startActivity(intent);
					// Finishing removes this screen, so going back from the success screen does
					// not return to the repeat step.
					finish();
				}else{
					mPwdView.markError();
					textView.setText("两次手势不一致，请重新输入！");
				}
			}
		});
		findViewById(R.id.change_pwd_again_imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_pwd_again, menu);
		return true;
	}


	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangePwdAgainActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePwdAgainActivity");
		MobclickAgent.onPause(this);
	}
}
