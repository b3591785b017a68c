/*
 * Confirmation screen shown after the prize address is accepted. Tapping its text view closes it.
 */
package com.pelvolix.jianxin.guaguale;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.R;

public class GuaGuaLeSuccessActivity extends Activity {

	private TextView trueView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guagua_address_success);
		findViewById(R.id.guaguale_success_textView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form already finished itself before opening this screen, so closing here
				// returns to the screen before the form.
				finish();
			}
		});
	}

}
