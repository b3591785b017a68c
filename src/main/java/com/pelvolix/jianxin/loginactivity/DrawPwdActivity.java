/*
 * Checks a drawn gesture against the pattern stored under "password" in the per-user file whose
 * name is the saved USER_NAME followed by "123.xml". A match finishes the activity. A mismatch, or
 * no stored pattern, marks the view as an error and keeps the screen open for another try.
 */
package com.pelvolix.jianxin.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.LogTools;

public class DrawPwdActivity extends Activity {
	private LocusPassWordView mPwdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_pwd);
		mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// Both preference files are read on every completed gesture, so a pattern just
				// saved by SetPwdAgainActivity is used at once.
				String USER_NAME=getSharedPreferences("USER_NAME.xml",Context.MODE_PRIVATE).getString("USER_NAME", "");
				String str=getSharedPreferences(USER_NAME+"123.xml",Context.MODE_PRIVATE).getString("password", "");
                if(str.length()!=0){
                	if(mPassword.equals(str)){
                		LogTools.e("-->>-", "chenggong");
                		DrawPwdActivity.this.finish();

                	}else{
                		mPwdView.markError();

                	}
                }else{
                	LogTools.e("--<<-", "shibai");
                	mPwdView.markError();
                }
			}
		});
	}

}
