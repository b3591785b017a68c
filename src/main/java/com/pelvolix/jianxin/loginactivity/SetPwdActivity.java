/*
 * First step of setting a new gesture password. The completed pattern is passed as the "pwd" extra
 * to SetPwdAgainActivity for confirmation, and this screen finishes. It follows the same flow as
 * ChangePwdNextActivity but uses its own layout, view ids and MobclickAgent page name.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class SetPwdActivity extends MyActivity{

private LocusPassWordView mPwdView;
String pwd=null;
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		
		mPwdView = (LocusPassWordView) findViewById(R.id.set_pwd_mPassWordView);
		CustTd.isSave = 2;
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener(){
			@Override
			public void onComplete(String mPassword) {
				pwd=mPassword;
				// A null pattern keeps the screen open. Any non-null pattern is passed on without
				// further checks here.
				if (pwd != null) {
					Intent intent = new Intent(SetPwdActivity.this,SetPwdAgainActivity.class);
					intent.putExtra("pwd", pwd);
					startActivity(intent);
					SetPwdActivity.this.finish();
				}
			}
		});
		// The back image closes the screen with nothing saved.
		findViewById(R.id.set_pwd_imageView1).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						SetPwdActivity.this.finish();
					}
				});
	}
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetPwdActivity"); 
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetPwdActivity"); 
        MobclickAgent.onPause(this);
    }
}
