/*
 * Shows a phone number passed in the "phoneNum" extra. Tapping the call icon dials it directly,
 * and tapping the close text finishes the screen. Umeng page timing brackets resume and pause.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class PhoneActivity extends MyActivity implements View.OnClickListener {

	private ImageView callImageView;
	private TextView offTextView,numTextView;
	private String phoneNum=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		phoneNum=getIntent().getStringExtra("phoneNum");
		initView();
		initDate();
		initCtrl();
	}
	private void initView(){
		callImageView=(ImageView) findViewById(R.id.phone_call);
		numTextView=(TextView) findViewById(R.id.phone_num);
		offTextView=(TextView) findViewById(R.id.phone_textView1);
	}
	private void initDate(){
		// Without the extra, the number view keeps its layout text, and that text is what a call
		// would dial.
		if(phoneNum!=null){
			numTextView.setText(phoneNum);
		}
	}
	private void initCtrl(){
		callImageView.setOnClickListener(this);
		offTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.phone_call){
			  //打电话页面实现的方式
			  Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numTextView.getText().toString()));
              startActivity(intent2);
		}else if(id==R.id.phone_textView1){
			  finish();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhoneActivity");
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhoneActivity");
	    MobclickAgent.onPause(this);
	}
}
