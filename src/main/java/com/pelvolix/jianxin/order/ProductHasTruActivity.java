/*
 * Shows a message screen whose title text comes from the "title" extra. It closes when its second
 * view is tapped and reports Umeng page timing under the name "zhuanrang".
 */
package com.pelvolix.jianxin.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class ProductHasTruActivity extends MyActivity{

	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_has_zhuanrang);
		String titleString=getIntent().getStringExtra("title");
		titleView=(TextView) findViewById(R.id.product_has_zhuanrang);
		// A missing extra gives setText a null, which TextView shows as empty text.
		titleView.setText(titleString);
		
		//返回键的实现
		findViewById(R.id.product_has_zhuanrang1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onPageEnd so the two calls pair up.
		MobclickAgent.onPageStart("zhuanrang");
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("zhuanrang");
	    MobclickAgent.onPause(this);
	}
}
