/*
 * Confirms a submitted transfer request: a transparent WebView renders the shared HTML snippet
 * from CustTd, and the button clears back to the main screen on its asset tab, with page timing
 * sent to analytics in onResume and onPause.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 转让申请提交成功。确定后回到“我的资产”，转让后的持有情况重新加载。
 */
public class TransferSuccessActivity extends MyActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_success);

		webView = (WebView) findViewById(R.id.activity_zhuanrang_success_webView);
		// 背景透明，与 MadeSuccessActivity 相同
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		// With a null base URL the page gets about:blank as its base, so relative references
		// inside the snippet do not resolve against any server.
		webView.loadDataWithBaseURL(null, CustTd.TIME_HTML, "text/html", "utf-8", null);

		findViewById(R.id.activity_zhuanrang_success_textView1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 与 OrderCheXiaoActivity 相同：CLEAR_TOP 回到已有的 MainActivity，num 为 1 即我的资产
						Intent intent = new Intent(TransferSuccessActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("num", 1);
						startActivity(intent);
						// Finishing keeps this page from staying in the task when CLEAR_TOP has to
						// start a new MainActivity rather than reuse one.
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TransferSuccessActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TransferSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
