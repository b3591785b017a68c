/*
 * Hosts the login screen, whose two tabs swap fragments into login_fragment_relativeLayout:
 * AccountLoginFragment for account login and FingerprintFragment for gesture login. A
 * "huodongOrNo" extra equal to "5" sets a flag that is handed to every AccountLoginFragment
 * through setData. The gesture tab opens only when the current user's "sudoku_status" preference
 * is true. The screen is forced to portrait on resume, and two back presses within two seconds
 * clear the bitmap cache and exit the process.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.fragment.loginfragment.AccountLoginFragment;
import com.pelvolix.jianxin.fragment.loginfragment.FingerprintFragment;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.LogTools;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView textView1, textView2;
	private LinearLayout linearLayout;
	private String num;
	private Button button;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * True only when the launching intent carried huodongOrNo "5". Any other value, or no extra,
	 * keeps it false.
	 */
	private boolean huodongOrNo=false;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	long exitTime=0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Intent intent = getIntent();
		if (intent != null){
		num = intent.getStringExtra("huodongOrNo");
		LogTools.e("huodongOrNo<><>", num + "--------------<><>");
		if ("5".equals(num))
			huodongOrNo = true;
		}	
		initView();
		ctrlView();
		// The first fragment is added only on a fresh start. After recreation, the fragment
		// manager restores the existing fragment, and adding again would stack a second copy.
		if (savedInstanceState == null)
			initFirstFragment();
	}

	private void initView() {
		textView1 = (TextView) findViewById(R.id.account_login_textView1);
		textView2 = (TextView) findViewById(R.id.account_login_textView2);
		linearLayout=(LinearLayout) findViewById(R.id.account_login_linearLayout);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
	}

	private void ctrlView() {
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
	}

	private void initFirstFragment() {
		AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
		accountLoginFragment.setData(huodongOrNo);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.login_fragment_relativeLayout, accountLoginFragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_login_textView1:
			// Each tap builds a new fragment and replaces whatever the container holds, so the
			// account tab's state is not kept between switches.
			AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
			accountLoginFragment.setData(huodongOrNo);
			
			linearLayout.setBackgroundResource(R.drawable.tab_zhdl);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.login_fragment_relativeLayout,
							accountLoginFragment).commit();

			break;
		case R.id.account_login_textView2:
			// USER_NAME.xml holds the current user name. USER_NAME + "123.xml" is the same
			// per-user file the gesture activities read and write, so sudoku_status is looked up
			// for that user.
			String USER_NAME=this.getSharedPreferences("USER_NAME.xml",Context.MODE_PRIVATE).getString("USER_NAME", "");
			SharedPreferences sph1 = this.getSharedPreferences(USER_NAME
					+ "123.xml", Context.MODE_PRIVATE);
			boolean bool = sph1.getBoolean("sudoku_status",
					false);
			LogTools.e("USER_NAME+sudoku_status", USER_NAME+"+"+bool);
			// When the flag is false, the tab and background stay on account login and only a
			// toast is shown.
			if (bool) {
				linearLayout.setBackgroundResource(R.drawable.tab_ssmmdl);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.login_fragment_relativeLayout,
								new FingerprintFragment()).commit();
				
			}else{
				Toast.makeText(LoginActivity.this, "您未开启手势密码，请登录后设置开启", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}

	public interface LoginFragmentListener {
		public void customFragmentEvent(boolean b);
	}

	/**
	 * Being static, this is shared by all instances. newState replaces any listener set before.
	 */
	private static LoginFragmentListener loginFragmentListener;

	public static void newState(LoginFragmentListener loginstate) {
		loginFragmentListener = loginstate;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	@Override
    protected void onResume() {
		// Portrait is requested before super.onResume, and only when another orientation is
		// currently set.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        }  
		super.onResume();

        MobclickAgent.onResume(this);
    }
	@Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {   
	        if (keyCode == KeyEvent.KEYCODE_BACK)   
	        {   
	        	  // A first press, or one more than 2000 ms after the last, shows the toast and
	        	  // records the time. For example, presses at 10000 and 11500 ms exit on the
	        	  // second, while presses at 10000 and 12500 only show the toast again.
	        	  if((System.currentTimeMillis()-exitTime) > 2000){  
	                  Toast.makeText(LoginActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();                                
	                  exitTime = System.currentTimeMillis();   
	         } else {  
	        	 // Before System.exit(0) ends the process, cleanup runs in this order: bitmap
	        	 // cache, onDestroy, then the analytics kill-process report.
	        	 BitMapxUtils.clearCache(); 
		      		onDestroy();
		      		MobclickAgent.onKillProcess(this);
	                  System.exit(0);  
	              }  
	  
	            // Back is always consumed here, so the default handling never runs for it.
	            return true;   
	        }   
	        return super.onKeyDown(keyCode, event);   
	    } 
	
	
}
