/*
 * Screen that OrderCheXiaoYesOrNoActivity opens after a successful delete-order reply. Tapping its
 * text returns to MainActivity and closes this screen, with Umeng page timing around resume and
 * pause.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class OrderCheXiaoActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_che_xiao);
		
		findViewById(R.id.activity_che_xiao_textView1)
		     .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OrderCheXiaoActivity.this,MainActivity.class);
					// CLEAR_TOP removes any activities above an existing MainActivity in the task,
					// so the user lands back on it, and the "num" extra of 1 goes along.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("num", 1);
					startActivity(intent);
					finish();
				}
			});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderCheXiaoActivity");
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderCheXiaoActivity");
	    MobclickAgent.onPause(this);
	}
}
