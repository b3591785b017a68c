/*
 * Date picker screen that returns the chosen date as "change01" with result code 101. A cancelled
 * result holding an empty Intent is set at creation, so callers always get non-null data; tapping
 * confirm replaces it.
 */
package com.pelvolix.jianxin.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期。标题来自 "dateName"，确定后以结果码 101 把 yyyy-MM-dd 放在 "change01" 中带回。
 */
public class DateActivity extends MyActivity {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		// 直接返回时也带回一个空的 Intent，调用方的 onActivityResult 会直接读取 data
		setResult(RESULT_CANCELED, new Intent());
		((TextView) findViewById(R.id.data_textView)).setText(getIntent()
				.getStringExtra("dateName"));
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		findViewById(R.id.data_chaxun_textView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar calendar = Calendar.getInstance();
						// DatePicker months are zero-based like Calendar's, so the values pass
						// straight through. The current time of day stays in the Calendar, but the
						// format drops it.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth());
						Intent intent = new Intent();
						// MM and dd print month and day one-based and zero-padded: month index 0,
						// day 5 gives "-01-05".
						intent.putExtra("change01", new SimpleDateFormat(
								"yyyy-MM-dd").format(calendar.getTime()));
						// 101 rather than RESULT_OK (-1), so callers must test for 101.
						setResult(101, intent);
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DateActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DateActivity");
		MobclickAgent.onPause(this);
	}
}
