/*
 * Shows a result screen. The string array in the "madeSuccess" extra fills nine text views, a
 * see-through web view renders the HTML held in CustTd.TIME_HTML, and tapping the close text
 * finishes the activity. Umeng page timing starts in onResume and ends in onPause under the same
 * page name.
 */
package com.pelvolix.jianxin.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

public class MadeSuccessActivity extends MyActivity{
	
	private WebView webView;
	private TextView textView1,textView2,textView3,textView4,textView5,textView6,
	textView7,textView8,textView9;
	

	private String[] strs=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_made_success);

		strs=getIntent().getStringArrayExtra("madeSuccess");
		// With no extra, the views are neither looked up nor filled and keep their layout text;
		// the close listener is attached either way.
		if(strs!=null){
			initView();
			initDate();
		}
		findViewById(R.id.product_made_success_textView)
		          .setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						
					}
				}); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MadeSuccessActivity");
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MadeSuccessActivity");
	    MobclickAgent.onPause(this);
	}
	private void initView(){
		textView1=(TextView) findViewById(R.id.made_success_activity_textView1);
		textView2=(TextView) findViewById(R.id.made_success_activity_textView2);
		textView3=(TextView) findViewById(R.id.made_success_activity_textView3);
		textView4=(TextView) findViewById(R.id.made_success_activity_textView4);
		textView5=(TextView) findViewById(R.id.made_success_activity_textView5);
		
		textView6=(TextView) findViewById(R.id.made_success_activity_textView6);
		textView7=(TextView) findViewById(R.id.made_success_activity_textView7);
		textView8=(TextView) findViewById(R.id.made_success_activity_textView8);
		textView9=(TextView) findViewById(R.id.made_success_activity_textView9);
		
		webView=(WebView) findViewById(R.id.product_made_success_webView);
		// A transparent color plus alpha 0 makes the web view transparent, so the layout behind it
		// shows through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		// The HTML is loaded from the string itself as UTF-8 text, with no base URL.
		webView.loadDataWithBaseURL(null,CustTd.TIME_HTML, "text/html", "utf-8", null);
	}
	/**
	 * Must run after initView, which looks up the views written here. Reads indexes 0 to 4 and 6
	 * to 9, so the array needs at least ten entries or an ArrayIndexOutOfBoundsException stops
	 * onCreate.
	 */
	private void initDate(){
		textView1.setText(strs[0]);
		textView2.setText(strs[1]);
		textView3.setText(strs[2]);
		textView4.setText(strs[3]);
		textView5.setText(strs[4]);
		
		textView6.setText(strs[6]);
		textView7.setText(strs[7]);
		textView8.setText(strs[8]);
		textView9.setText(strs[9]);
	}
}
