/*
 * Hosts a four-tab screen in which each bottom TextView swaps a fragment into main_relativeLayout.
 * Three tabs, and every start page chosen by the "num" extra, open only while the shared
 * LoginState flag is true; otherwise they send the user to LoginActivity. On first creation
 * onCreate calls firstView, which loads the saved name and pwd and opens the transaction that
 * numFragment fills and commits. loginUtils posts those credentials as XML and copies the reply
 * into LoginState and the static CustTd fields. Back on a top-level tab needs two presses within
 * two seconds to exit.
 */
package com.pelvolix.jianxin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.fragment.CityParticipationFragment;
import com.pelvolix.jianxin.fragment.MyAccount;
import com.pelvolix.jianxin.fragment.MyProductFragment;
import com.pelvolix.jianxin.fragment.MyPropertyFragment;
import com.pelvolix.jianxin.fragment.cityfragment.OnLineActivitesFragment;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.utils.BitMapxUtils;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends FragmentActivity implements OnClickListener {
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private TextView main_TextView1, main_TextView2, main_TextView3,
			main_TextView4;
	/**
	 * getLs() is checked on every tab switch, while loginUtils and the exit path in onKeyDown are
	 * the writers here.
	 */
	private LoginState loginState = LoginState.getLoginState();// 接收登录的state
																// 是否为true
	private String name, pwd;// 账号，密码
	/**
	 * Static, so the value outlives this activity instance; an intent without "num" gives 3, which
	 * opens CityParticipationFragment when logged in.
	 */
	private static int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 通过判断参数确定登录之后的Fragment是哪一个
		Intent intent = getIntent();
		if (intent != null) {
			num = intent.getIntExtra("num", 3);
		}
		LogTools.e("----num-->", num + "");
		initView();
		ctrlView();
		// On recreation the FragmentManager restores its own fragments, so adding the start page
		// again would stack a duplicate. This also means name and pwd are only loaded on a first
		// creation.
		if (savedInstanceState == null) {
			firstView();
		}
	}

	private void initView() {
		main_TextView1 = (TextView) findViewById(R.id.main_textView1);
		main_TextView2 = (TextView) findViewById(R.id.main_textView2);
		main_TextView3 = (TextView) findViewById(R.id.main_textView3);
		main_TextView4 = (TextView) findViewById(R.id.main_textView4);
	}

	private void ctrlView() {
		// 给Button设置监听
		main_TextView1.setOnClickListener(this);
		main_TextView2.setOnClickListener(this);
		main_TextView3.setOnClickListener(this);
		main_TextView4.setOnClickListener(this);
	}

	// 设置默认界面
	private void firstView() {
		// Missing keys read as empty strings; these two fields are what getxmlRequestbBuffer
		// sends.
		SharedPreferences sph = getSharedPreferences("user.xml", MODE_PRIVATE);
		if (sph != null) {
			name = sph.getString("name", "");
			pwd = sph.getString("pwd", "");
		}

		// 实例化
		fragmentManager = getSupportFragmentManager();
		// Kept in a field only for numFragment, which commits it, so numFragment may run just once
		// per firstView.
		fragmentTransaction = fragmentManager.beginTransaction();
		// 判断Fragment
		numFragment(num);
	}

	// 登录 账号密码验证 访问服务器
	public void loginUtils() {
		// A null reply skips parsing and leaves the login flag and CustTd untouched.
		String requestResult = XutilsData.getDataByXutils(this,
				"queryCustomerInformationService", "findCustomer",
				new String(getxmlRequestbBuffer()));

		if (requestResult != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader(requestResult));
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						if ("RtnCode".equals(parser.getName())) {
							String RtnCode = parser.nextText();
							if (RtnCode.equals("0000")) {
								loginState.setLs(true);

							} else {
								loginState.setLs(false);
								// This break leaves only the switch, not the while loop, so a
								// non-"0000" code still lets later CustId, CustName, MobilePhone
								// and role tags overwrite CustTd.
								break;

							}
						} else if ("CustId".equals(parser.getName())) {
							CustTd.CUST_ID = parser.nextText();

						} else if ("CustName".equals(parser.getName())) {
							CustTd.REAL_NAME = parser.nextText();

						} else if ("MobilePhone".equals(parser.getName())) {
							CustTd.PHONE_NUM = parser.nextText();

						} else if ("role".equals(parser.getName())) {
							CustTd.ROLE = parser.nextText();
						}
						break;
					}
					event = parser.next();
				}

			} catch (XmlPullParserException e) {
				// Errors are only printed, and any flag or CustTd value set before the bad event
				// keeps its value.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webHead = new WebRequestHead();
		StringBuffer xmlRequestbBuffer = webHead
				.getHandInfo("queryCustomerInformationService");
		// htmlEncode keeps markup characters in the credentials from breaking the XML, for example
		// "a<b" becomes "a&lt;b". The closing body and message tags below assume the header left
		// those elements open. The log mask matches because its search text is built with the same
		// encoding.
		xmlRequestbBuffer.append("<PassWord>" + TextUtils.htmlEncode(pwd)
				+ "</PassWord>" + "\n");
		xmlRequestbBuffer.append("<UserName>" + TextUtils.htmlEncode(name)
				+ "</UserName>" + "\n");
		xmlRequestbBuffer.append("</body>" + "\n");
		xmlRequestbBuffer.append("</message>" + "\n");
		// 日志中不输出密码
		LogTools.e("--登录--", new String(xmlRequestbBuffer).replace(
				"<PassWord>" + TextUtils.htmlEncode(pwd) + "</PassWord>",
				"<PassWord>******</PassWord>"));
		return xmlRequestbBuffer;
	}

	// 判断Fragment
	public void numFragment(int num) {
		// Any num outside 1 to 5, or a case that falls to myLogin, commits an empty transaction.
		FragmentTransaction ft = fragmentTransaction;
		switch (num) {
		case 1:
			// 判断是否静默登录（ 通过LoginState是否为true）
			if (loginState.getLs()) {
				ft.add(R.id.main_relativeLayout, new MyPropertyFragment(),
						"MyPropertyFragment");
				setBackGround();
				main_TextView2.setBackgroundResource(R.drawable.menu_wdzh_on);
			} else {
				myLogin();
			}
			break;
		case 2:
			// 判断是否静默登录（同上）
			if (loginState.getLs()) {
				ft.add(R.id.main_relativeLayout, new MyProductFragment(),
						"MyProductFragment");
				setBackGround();
				main_TextView3.setBackgroundResource(R.drawable.menu_wdcp_on);
			} else {
				myLogin();
			}
			break;
		case 3:
			// 判断是否静默登录（同上）
			if (loginState.getLs()) {
				ft.add(R.id.main_relativeLayout,
						new CityParticipationFragment(),
						"CityParticipationFragment");
				setBackGround();
				main_TextView4.setBackgroundResource(R.drawable.menu_qccy_on);
			} else {
				myLogin();
			}
			break;
		case 4:
			if (loginState.getLs()) {
				ft.add(R.id.main_relativeLayout, new MyAccount(), "MyAccount");
				setBackGround();
				main_TextView1.setBackgroundResource(R.drawable.menu_yhsz_on);
			} else {
				myLogin();
			}
			break;
		case 5:
			if (loginState.getLs()) {
				// Both fragments go into one container with no tags. setBackGround clears tab 2's
				// highlight before tab 4 is lit, so only tab 4 ends up highlighted.
				ft.add(R.id.main_relativeLayout, new CityParticipationFragment());
				setBackGround();
				main_TextView2.setBackgroundResource(R.drawable.menu_wdzh_on);
				ft.add(R.id.main_relativeLayout, new OnLineActivitesFragment());
				setBackGround();
				main_TextView4.setBackgroundResource(R.drawable.menu_qccy_on);
			} else {
				myLogin();
			}
			break;
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fresh transaction per click, and replace removes everything in the container,
		// including both fragments that case 5 added.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.main_textView1:

			// 判断是否静默登录（ 通过LoginState是否为true
			if (loginState.getLs()) {
				ft.replace(R.id.main_relativeLayout, new MyAccount(),
						"MyAccount");
				setBackGround();
				main_TextView1.setBackgroundResource(R.drawable.menu_yhsz_on);
			} else {
				myLogin();
			}
			break;

		case R.id.main_textView2:

			// 判断是否静默登录（同上）
			if (loginState.getLs()) {
				ft.replace(R.id.main_relativeLayout, new MyPropertyFragment(),
						"MyPropertyFragment");
				setBackGround();
				main_TextView2.setBackgroundResource(R.drawable.menu_wdzh_on);
			} else {
				myLogin();
			}
			break;
		case R.id.main_textView3:
			// 判断是否静默登录（同上）
			if (loginState.getLs()) {
				ft.replace(R.id.main_relativeLayout, new MyProductFragment(),
						"MyProductFragment");
				setBackGround();
				main_TextView3.setBackgroundResource(R.drawable.menu_wdcp_on);
			} else {
				myLogin();
			}
			break;
		case R.id.main_textView4: // 不需要登录
			ft.replace(R.id.main_relativeLayout,
					new CityParticipationFragment(),
					"CityParticipationFragment");
			setBackGround();
			main_TextView4.setBackgroundResource(R.drawable.menu_qccy_on);
			break;
		}
		ft.commit();
	}

	// 设置底部按钮的高亮不高亮显示
	public void setBackGround() {
		// Resets all four tabs to their off images, and callers then light the one they chose.
		main_TextView1.setBackgroundResource(R.drawable.menu_yhsz);
		main_TextView2.setBackgroundResource(R.drawable.menu_wdzh);
		main_TextView3.setBackgroundResource(R.drawable.menu_wdcp);
		main_TextView4.setBackgroundResource(R.drawable.menu_qccy);
	}

	// 手动登录
	private void myLogin() {
		setBackGround();
		// This activity stays on the stack beneath the login screen, and "num" is sent as the
		// string "4".
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("num", "4");
		startActivity(intent);
	}

	// 没有手机号时重新打开登录页
	@Override
	protected void onRestart() {
		// Runs whenever the user comes back to this screen and the reply never filled a phone
		// number.
		if (CustTd.PHONE_NUM==null||CustTd.PHONE_NUM.equals("")) {
			startActivity(new Intent(this, LoginActivity.class).putExtra(
					"huodongOrNo", "1001"));
		}
		super.onRestart();
	}

	// 上次按返回键的时间，两秒内再按一次则退出程序
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		fragmentManager = getSupportFragmentManager();
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
			// findFragmentById returns the most recently added fragment in the container, so after
			// case 5 back first removes OnLineActivitesFragment and reveals
			// CityParticipationFragment.
			if (fragmentManager.findFragmentById(R.id.main_relativeLayout) instanceof MyAccount
					|| fragmentManager.findFragmentById(R.id.main_relativeLayout) instanceof MyProductFragment
					|| fragmentManager.findFragmentById(R.id.main_relativeLayout) instanceof MyPropertyFragment
					|| fragmentManager.findFragmentById(R.id.main_relativeLayout) instanceof CityParticipationFragment) {
				// With exitTime 0, a press at 10000 ms shows the toast and stores 10000; a second
				// press at 11500 ms gives 1500, which is not over 2000, so the app exits.
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
								.show();
					exitTime = System.currentTimeMillis();
				} else {
					// Clears the login flag and the bitmap cache before the process is ended.
					loginState.setLs(false);
					BitMapxUtils.clearCache();
					this.onDestroy();
					MobclickAgent.onKillProcess(this);
					System.exit(0);
				}
			} else if (fragmentManager.findFragmentById(R.id.main_relativeLayout) == null) {
				return super.onKeyDown(keyCode, event);
			} else {
				fragmentManager.beginTransaction()
						.remove(fragmentManager.findFragmentById(R.id.main_relativeLayout))
						.commit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Requests portrait before super.onResume, on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onResume();
		// Paired with onPause so the analytics agent sees each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
