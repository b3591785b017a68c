/*
 * First step of changing the gesture password. The pattern drawn on the LocusPassWordView is
 * passed as the "pwd" extra to ChangePwdAgainActivity, and this screen then finishes, so going
 * back skips it. CustTd.isSave is set to 2 when the screen is created. Page timing is reported to
 * MobclickAgent between onResume and onPause.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdNextActivity extends MyActivity {
	private LocusPassWordView mPwdView;
	String pwd=null;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd_next);

		mPwdView = (LocusPassWordView) findViewById(R.id.change_pwd_next_mPassWordView);

		CustTd.isSave = 2;
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// The pattern is kept in the field as well as forwarded. Because of the null
				// check, a null pattern leaves this screen open for another try.
				pwd=mPassword;
				if (pwd != null) {
					Intent intent = new Intent(ChangePwdNextActivity.this,ChangePwdAgainActivity.class);
					intent.putExtra("pwd", pwd);
					startActivity(intent);
					ChangePwdNextActivity.this.finish();
				}
			}
		});
		
		// The back image closes the screen without passing any pattern on.
		findViewById(R.id.change_pwd_next_imageView1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ChangePwdNextActivity.this.finish();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_pwd_next, menu);
		return true;
	}
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePwdNextActivity"); 
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePwdNextActivity"); 
        MobclickAgent.onPause(this);
    }
}
