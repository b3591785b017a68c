/*
 * Collects delivery details for a prize won in the scratch game and submits them to the server.
 * The launching intent supplies the prize name and the winning record id; the screen shows the
 * name and pre-fills name and phone from the shared CustTd fields. Tapping the button sends a POST
 * with the record id and the three field values, but only when the address is non-empty. A
 * response code of "0" opens the success screen and closes this form, and any other code shows a
 * busy message. Page timing is reported to the analytics agent in onResume and onPause.
 */
package com.pelvolix.jianxin.guaguale;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GuaGuaLeActivity extends MyActivity implements View.OnClickListener {

	private String jiangpin;
	private String recordid;
	private String recordpprizetype;
	private String recordprizeid;
	private TextView jiangPinName;
	private EditText editText1, editText2, editText3;
	private Button button;
	/**
	 * Built once per instance from the city base URL with the "recordAddSave" path appended.
	 */
	private String URL = URLCity.City_URL + "recordAddSave";
	private String typeId ="2AAEB573DA85A7B5E050007F010037EF";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gua_gua_le);
		Intent intent = getIntent();
		// The caller must put both the "jiangpin_name" and "recordid" extras on the intent. The
		// record id is kept and sent back unchanged on submit.
		jiangpin = intent.getStringExtra("jiangpin_name");
		recordid = intent.getStringExtra("recordid");
		// Must run after setContentView, because findViewById only searches the layout that is
		// already inflated.
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuaGuaLeActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuaGuaLeActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		jiangPinName = (TextView) findViewById(R.id.guagua_address_textname);
		jiangPinName.setText(jiangpin);
		// 姓名
		editText1 = (EditText) findViewById(R.id.guagua_address_editText1);
		// 电话
		editText2 = (EditText) findViewById(R.id.guagua_address_editText2);
		// 地址
		editText3 = (EditText) findViewById(R.id.guagua_address_editText3);

		button = (Button) findViewById(R.id.guagua_address_button1);

		button.setOnClickListener(this);
		
		// Pre-filled values from the static customer data are only defaults. The user can edit
		// them before submitting.
		editText1.setText(CustTd.REAL_NAME);
		editText2.setText(CustTd.PHONE_NUM);
	}

	private void initData() {
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		// recordid,recordname,recordphone,recordaddress
		params.addBodyParameter("recordid", recordid);
		// Field text is read when the button is tapped, so any edits the user made are what gets
		// sent.
		params.addBodyParameter("recordname", editText1.getText().toString());
		params.addBodyParameter("recordphone", editText2.getText().toString());
		params.addBodyParameter("recordaddress", editText3.getText().toString());
		LogTools.e("parsams", recordid + "--" + editText1.getText().toString()
				+ "--" + editText2.getText().toString() + "--"
				+ editText3.getText().toString());
		// The request runs asynchronously, and initData returns before any callback fires. Tapping
		// the button again starts a second, independent request.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(GuaGuaLeActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							// A non-JSON body or a missing "code" key throws JSONException. The
							// exception is only printed, so the user sees no message and the form
							// stays open.
							JSONObject json = new JSONObject(arg0.result);
							// 如果返回值是0
							if (json.getString("code").equals("0")) {
								//下一个界面
								Intent intent = new Intent(GuaGuaLeActivity.this,GuaGuaLeSuccessActivity.class);
								startActivity(intent);
								// Finishing here means pressing back on the success screen skips
								// this form and returns to the screen that opened it.
								finish();
							}else {
								Toast.makeText(GuaGuaLeActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The progress is logged as an integer percentage. For example, current
						// 512 of total 2048 gives 100 * 512 / 2048 = 25.
						LogTools.e("=====", "==请求数据的过程==" + 100 * current / total);
					}

				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gua_gua_le, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guagua_address_button1:
			// Only the address is required, and name and phone may be left empty. An address made
			// only of spaces is not empty, so it still passes this check.
			if (editText3.getText().toString()!=null
					&&!editText3.getText().toString().equals("")) {
				initData();
			}else {
				Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

}
