/*
 * Confirmation step for a new gesture password: the first pattern arrives as the "pwd" extra, and
 * the pattern drawn here must equal it. On a match, it is saved as "password" in the per-user file
 * USER_NAME + "123.xml", which DrawPwdActivity and LoginActivity read, and SetPwdSuccessActivity
 * is opened with a title extra. On a mismatch, the view marks the error and a text view shows a
 * warning, leaving the user to try again.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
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

public class SetPwdAgainActivity extends MyActivity {

private LocusPassWordView mPwdView;
String pwd = null;
private TextView textView;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_set_pwd_again);
	
	Intent it = getIntent();
	// Callers must supply the "pwd" extra, because onComplete calls pwd.equals on it.
	pwd=it.getStringExtra("pwd");
		
	textView=(TextView) findViewById(R.id.set_pwd_again_textView_wrong);
	mPwdView = (LocusPassWordView) findViewById(R.id.set_pwd_again_mPassWordView);
		CustTd.isSave = 2;
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				if(pwd.equals(mPassword)){
					String USER_NAME=SetPwdAgainActivity.this.getSharedPreferences("USER_NAME.xml",Context.MODE_PRIVATE).getString("USER_NAME", "");
					SharedPreferences sharedPre = SetPwdAgainActivity.this
							.getSharedPreferences(USER_NAME+"123.xml", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putString("password", pwd);
					// commit writes synchronously, so the stored pattern is in place before the
					// success screen starts.
					editor.commit();
					Intent intent = new Intent(SetPwdAgainActivity.this,SetPwdSuccessActivity.class);
					intent.putExtra("title", "手势密码设置成功！");
					startActivity(intent);
					// Finishing here means back from the success screen does not return to this
					// confirmation step.
					SetPwdAgainActivity.this.finish();
				}else{
					mPwdView.markError();
					textView.setText("两次手势不一致，请重新输入！");
				}
			}
		});
		// The back image drops the first pattern, and nothing is saved.
		findViewById(R.id.set_pwd_again_imageView1).setOnClickListener(	new View.OnClickListener(){
		public void onClick(View v) {
					SetPwdAgainActivity.this.finish();
				}
			});
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.set_pwd_again, menu);
	return true;
}
@Override
protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("SetPwdAgainActivity"); 
    MobclickAgent.onResume(this);
}

@Override
public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("SetPwdAgainActivity"); 
    MobclickAgent.onPause(this);
}
}
