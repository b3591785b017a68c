/*
 * Shows the outcome of a placed order from four intent extras. For status "1" a panel asks the
 * user to pay by the given end date into the given account, and for status "0" a waiting panel
 * appears instead. Tapping the root layout finishes the screen, and Umeng page timing brackets
 * resume and pause.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class OrderSuccessActivity extends MyActivity {

	private String productName;
	private String AccumulationCardNo;
	private String BookEndDate;
	private String OrderStatus;
	private LinearLayout success;
	private LinearLayout line_up;
	private View view;
	private TextView time_account;
	private TextView jingliView;
	private TextView nameView,productView,phoneView,moneyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success);
		Intent intent=getIntent();
		productName=intent.getStringExtra("productName");
		AccumulationCardNo=intent.getStringExtra("AccumulationCardNo");
		BookEndDate=intent.getStringExtra("BookEndDate");
		OrderStatus=intent.getStringExtra("orderStatus");
		LogTools.e("productName--", "--->"+productName);
		LogTools.e("AccumulationCardNo--", "--->"+AccumulationCardNo);
		LogTools.e("BookEndDate--", "--->"+BookEndDate);
		LogTools.e("OrderStatus--", "--->"+OrderStatus);
		// initView must run before initData, which sets visibility and text on the views that
		// initView looks up.
		initView();
		ctrlView();
		initData();
	}
	
	private void initView(){
		time_account = (TextView) findViewById(R.id.order_success_time_account);
		success = (LinearLayout) findViewById(R.id.order_success);
		line_up = (LinearLayout) findViewById(R.id.order_success_lineup);

	}
	private void initData(){
		// The orderStatus extra must be present, since equals is called on it. Values other than
		// "0" and "1" leave both panels as the layout sets them.
		if (OrderStatus.equals("0")) {
			success.setVisibility(View.GONE);
			line_up.setVisibility(View.VISIBLE);
			

		} else if (OrderStatus.equals("1")) {

			success.setVisibility(View.VISIBLE);
			line_up.setVisibility(View.GONE);
			// Builds the prompt from the two extras, so an end date D and account A give
			// "请您在D前打款，打款账户为A".
			time_account.setText("请您在" + BookEndDate + "前打款，打款账户为"
					+ AccumulationCardNo);

		}
	}
	private void ctrlView(){
		findViewById(R.id.activity_order_success).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 finish();
							}
						});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderSuccessActivity");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
