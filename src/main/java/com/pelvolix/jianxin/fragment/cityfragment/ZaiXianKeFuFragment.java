/*
 * Runs an online customer-service screen that first asks the server which of two layouts to show
 * and, for the in-app chat layout, polls for and sends chat messages. onCreate binds the two
 * layout containers and the input field, then panduanAppState fetches the mode. Its success
 * callback sets zaiXianState and calls setData, which either shows the weixin_kefu panel or shows
 * app_kefu, injects the chat views and starts polling. Received and sent messages reach the list
 * only through the handler, which appends a ChatMsgEntity to mDataArrays and scrolls to the last
 * row.
 */
package com.pelvolix.jianxin.fragment.cityfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.ChatMsgViewAdapter;
import com.pelvolix.jianxin.bean.ChatMsgEntity;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.utils.LogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaiXianKeFuFragment extends Activity implements View.OnClickListener {

	/**
	 * These three views are filled only by ViewUtils.inject in setData's chat branch, so they stay
	 * null in the other mode.
	 */
	@ViewInject(R.id.listview)
	ListView listview;
	@ViewInject(R.id.btn_send)
	ImageView btn_send;
	@ViewInject(R.id.back_iv)
	ImageView back_iv;

	private ChatMsgViewAdapter mAdapter;
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	/**
	 * Copied from the latest polled message; when non-empty it is sent as adminid with each
	 * outgoing message.
	 */
	private String serverId;
	private String serverName;
	/**
	 * Text of the last polled message; the handler resets it to null once it is shown, so one
	 * message is appended only once.
	 */
	private String serverContext = null;
	private String time;

	private final int HANDLER_GET_SERVER_SUCCESS = 1;
	private final int HANDLER_SEND_SERVER_SUCCESS = 2;

	private EditText et_sendmessage;
	private Timer timer;
	/**
	 * Gate that allows only one im/listen request in flight; getMesage clears it and every
	 * callback path sets it back to true.
	 */
	private boolean ifFlag = true;
	/**
	 * Time value of the last message shown; a poll whose time equals it is treated as a repeat and
	 * not displayed.
	 */
	private String oldTime = "0";

	private ScrollView weixin_kefu;
	private RelativeLayout app_kefu;

	/**
	 * Stays true unless the mode request returns code 0 with data 1; onDestroy relies on it to
	 * know whether a timer was created.
	 */
	private boolean zaiXianState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_zaixiankefu);
		
		initView();
		panduanAppState();
		
	}
	
	private void setData(){
		if (zaiXianState) {
			weixin_kefu.setVisibility(View.VISIBLE);
			app_kefu.setVisibility(View.GONE);
		}else {
			
			weixin_kefu.setVisibility(View.GONE);
			app_kefu.setVisibility(View.VISIBLE);
			
			// Injection must come before the adapter and listener set-up below, because both use
			// the injected fields.
			ViewUtils.inject(this);
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			listview.setAdapter(mAdapter);

	    	// The timer must exist before initVeriable schedules on it and before onDestroy
	    	// cancels it.
	    	timer = new Timer();
			initListener();
			initVeriable();
			initData();
		}
	}

	private void initView() {
		weixin_kefu = (ScrollView) findViewById(R.id.weixin_kefu);
		app_kefu = (RelativeLayout) findViewById(R.id.app_kefu);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		
	}

	private void initVeriable() {
		// The first poll runs after 1000 ms and then every 8000 ms on the timer's own thread, with
		// each run holding the activity's monitor.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (ZaiXianKeFuFragment.this) {
					getMesage();
				}
			}
		}, 1000, 1000 * 8);
	}

	private void initListener() {
		back_iv.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		}
	}

	/**
	 * Seeds the list with a fixed system greeting so the chat opens non-empty, then scrolls to the
	 * last row.
	 */
	public void initData() {
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate("00:12");
		entity.setName("系统");
		entity.setMsgType(true);
		entity.setMessage("请问有什么可以帮助您？");
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		listview.setSelection(listview.getCount() - 1);
	}

	private void send() {
		String contString = et_sendmessage.getText().toString();
		// Empty input sends nothing; the text is not trimmed, so a lone space is still sent.
		if (contString.length() > 0) {
			sendMesage(contString);
		}
	}

	private void sendMesage(final String substance) {
		String url = URLCity.ZAIXIAN_URL + "im/ask";
		RequestParams params = new RequestParams();
		// Until a polled message has supplied a non-empty serverId, the request goes without
		// adminid.
		if (serverId != null && !serverId.equals("")) {
			params.addBodyParameter("adminid", serverId);
		}
		params.addBodyParameter("text", substance);
		params.addBodyParameter("token", CustTd.Token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogTools.e("发送消息", "发送消息成功" + responseInfo.result);
					// The sent text is echoed into the list only after the request succeeds, by
					// passing it to the handler as the message object.
					handler.obtainMessage(HANDLER_SEND_SERVER_SUCCESS, substance).sendToTarget();
				}

				public void onStart() {
					super.onStart();
					LogTools.e("发送消息", "发送消息开始");
				}

				// On failure the input field is left as it was, because only the success path
				// clears it.
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(ZaiXianKeFuFragment.this, "请注意检查网络", Toast.LENGTH_SHORT).show();
					LogTools.e("发送消息", "发送消息失败" + msg);
				}
			});
	}

	public void getMesage() {
		// If a previous poll is still waiting, this tick is skipped rather than queued.
		if (ifFlag) {
			ifFlag = false;
			String url = URLCity.ZAIXIAN_URL + "im/listen";
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", CustTd.Token);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogTools.i("ldb", "获取消息成功" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int code = jsonObject.optInt("code");
								// Code 1 means there is no new message, so the gate is simply
								// reopened.
								if (code == 1) {
									ifFlag = true;
								} else {
									josnGetMesageInfo(responseInfo.result);
									// Example: a message with time "10:01" differs from the
									// initial "0", so it is shown and oldTime becomes "10:01"; a
									// later poll returning "10:01" again is skipped.
									if (!oldTime.equals(time)) {
										oldTime = time;
										handler.sendEmptyMessage(HANDLER_GET_SERVER_SUCCESS);
									}
									ifFlag = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ifFlag = true;
							}
						}

						public void onFailure(HttpException error, String msg) {
							LogTools.i("ldb", "请注意检查网络");
							ifFlag = true;
						}
					});
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_SERVER_SUCCESS:
				// The null check together with the reset below keeps one polled message from being
				// appended twice.
				if (serverContext != null) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate("00:12");
					entity.setName("系统");
					entity.setMsgType(true);
					entity.setMessage(serverContext);
					mDataArrays.add(entity);
					mAdapter.notifyDataSetChanged();
					listview.setSelection(listview.getCount() - 1);
					serverContext = null;
					ifFlag = true;
				}
				break;

			case HANDLER_SEND_SERVER_SUCCESS:
				// The echoed text is the string that was sent; the input field is then cleared.
				String contString = (String) msg.obj;
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setName("我");
				entity.setDate("");
				entity.setMessage(contString);
				entity.setMsgType(false);
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				et_sendmessage.setText("");
				listview.setSelection(listview.getCount() - 1);
				break;
			}
		}

	};

	/**
	 * Reads the nested data object; optString yields an empty string for a missing key, and if
	 * data itself is absent the caught exception leaves all four fields at their previous values.
	 */
	private void josnGetMesageInfo(String str) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str).getJSONObject("data");
			serverId = jsonObject.optString("id");
			serverName = jsonObject.optString("name");
			serverContext = jsonObject.optString("text");
			time = jsonObject.optString("time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created only in chat mode, so cancelling it is limited to that mode.
		if (!zaiXianState) {
			timer.cancel();
		}
	}
	
	// Asks the server which customer service mode to show
	private void panduanAppState() {
		String url = URLCity.City_URL + "getOnelineServerState";

		LogTools.i("ldb", "获取客服类型url" + url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogTools.i("ldb", "获取客服类型成功" + responseInfo.result);
				// 已离开界面时不再开始轮询
				if (isFinishing()) {
					return;
				}
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("code");
					int data = jsonObject.optInt("data");
					// Only a code 0 reply changes the mode: data 1 selects in-app chat, and any
					// other data value selects the weixin panel. With another code the current
					// value stays, and setData still runs.
					if (code == 0) {
						if (data == 1) {
							zaiXianState = false;
						}else {
							zaiXianState = true;
						}
					}
					setData();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogTools.i("ldb", "请注意检查网络");
			}
		});

	}

}
