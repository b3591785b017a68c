/*
 * Scratch-card fragment that asks the server, as soon as its view is created, which prize the
 * current user gets for an activity, and prepares the card with that result. setTypeId must be
 * called before the view is created, because initData reads typeId inside onCreateView. The
 * response code selects one of three paths. "1010" means a prize was drawn, so the card gets the
 * prize text and record id. "1012" means the user already took part, so the card is hidden and a
 * text line shows the earlier outcome. Any other code loads a thank-you card with an empty prize
 * and record. Tapping the close icon removes the fragment.
 */
package com.pelvolix.jianxin.guaguale;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pelvolix.jianxin.utils.MyTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刮刮乐
 */
public class GuaGuaLeFragment extends Fragment implements View.OnClickListener {
	private String typeId;
	private String recordid;// 中奖之后的id
	private String recordprizeid;
	private String recordpprizetype;
	private View view;// Fragment总view
	private Text_Rubbler text_Rubbler;
	private ImageView imageView,imageView2;// 关闭按钮
	private TextView textView,textView1,textView2,textView3;
	private TextView tv_rubbler;// 已经摇过了的提示
	private ProgressDialog progressDialog;

	private String URL = URLCity.City_URL + "getprize";
	private HttpUtils httpUtils;
	
	/**
	 * Only the first argument is stored.
	 */
	public void setTypeId(String typeId,String titleString) {
		this.typeId = typeId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.city_club_guaguale, null);
		view.setOnTouchListener(new MyTouchListener());
		initView();
		// Runs after initView because the request callbacks write into text_Rubbler and
		// tv_rubbler. The request also uses the httpUtils instance that initView creates.
		initData();
		return view;
	}

	private void initView() {
		// 自定义刮刮乐
		text_Rubbler = (Text_Rubbler) view
				.findViewById(R.id.city_club_guagua_Text_Rubbler);
		// The card is set up before the request is sent, so the result can be loaded into it when
		// the response arrives.
		text_Rubbler.beginRubbler(0xff999999, 30, 1, getActivity());
		tv_rubbler = (TextView) view
				.findViewById(R.id.city_club_guagua_TextView_jieguo);
		imageView = (ImageView) view
				.findViewById(R.id.city_club_guagua_imageView1);
		imageView.setOnClickListener(this);
		httpUtils = new HttpUtils();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// 活动typeID
		params.addBodyParameter("activityId", typeId);
		// 用户类型
		params.addBodyParameter("userType", CustTd.ROLE);
		// 用户ID
		params.addBodyParameter("userId", CustTd.CUST_ID_Activity);
		LogTools.e("=====",CustTd.ROLE+"==="+typeId+"==="+CustTd.CUST_ID);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印===" + arg0.getMessage());
						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是===" + arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// If "code" is absent, getString throws JSONException. The card is
							// then never given a result.
							String code = json.getString("code");
							LogTools.e("prizentype", "---code--" + code);
							// 已经中奖了
							if (code.equals("1010")) {
								JSONObject json_data = json
										.getJSONObject("data");
								// 返回中奖记录的id
								recordid = json_data.getString("recordid");
								// 中奖信息
								JSONObject json_prize = json_data
										.getJSONObject("prize");
								String prizentype = json_prize
										.getString("prizentype");
								LogTools.e("prizentype", "-----" + prizentype);
								recordprizeid = json_prize.getString("prizeid");
								recordpprizetype = json_prize.getString("prizentype");
								// 中一等奖了
								if (prizentype.equals("0")) {
									LogTools.e("prizentype", "---一等奖--");
									text_Rubbler.setJiangPin("恭喜您获得中号智能空气净化器一个!", recordid);
									text_Rubbler.setText("恭喜您获得中号智能空气净化器一个");
								} else if (prizentype.equals("1")) {
									// 中二等奖了
									LogTools.e("prizentype", "---二等奖--");
									text_Rubbler.setJiangPin("恭喜您获得小号智能空气净化器一个!", recordid);
									text_Rubbler.setText("恭喜您获得小号智能空气净化器一个!");
								} else if (prizentype.equals("2")) {
									// 中三等奖了
									LogTools.e("prizentype", "---三等奖--");
									text_Rubbler.setJiangPin("恭喜您获得智能PM2.5检测器一个!", recordid);
									text_Rubbler.setText("恭喜您获得智能PM2.5检测器一个!");
								}
								// 摇不让摇了
							}else if (code.equals("1012")) {
								LogTools.e("prizentype", "---已参与--");
								// 不显示刮刮乐控件
								text_Rubbler.setVisibility(View.GONE);
								// 显示已经刮过的提示
								tv_rubbler.setVisibility(View.VISIBLE);
								// Even for a user who took part without winning, "data" must be
								// present, or JSONException skips the rest of this branch.
								JSONObject json_data = json.getJSONObject("data");
								//中奖记录id
								recordid = json_data.getString("recordid");
								LogTools.e("prizentype", "--已参与-未中奖--"+recordid);
								// A missing prize is recognized three ways: a null id, an empty
								// id, or the literal text "null". The literal text is what a JSON
								// null becomes through getString. For example, {"recordid":null}
								// takes the else branch and shows the thank-you line.
								if (recordid!=null&&!recordid.equals("")&&!recordid.equals("null")) {
									// 中奖信息
									JSONObject json_prize = json_data
											.getJSONObject("prize");
									String prizentype = json_prize
											.getString("prizentype");
									LogTools.e("prizentype", "--已参与---"+prizentype);
									// 中一等奖了
									if (prizentype.equals("0")) {
										LogTools.e("prizentype", "--已参与-一等奖--");
										tv_rubbler.setText("您已参与活动，恭喜您获得中号智能空气净化器一个");
									} else if (prizentype.equals("1")) {
										// 中二等奖了
										LogTools.e("prizentype", "--已参与-二等奖--");
										tv_rubbler.setText("您已参与活动，恭喜您获得小号智能空气净化器一个!");
									} else if (prizentype.equals("2")) {
										// 中三等奖了
										LogTools.e("prizentype", "--已参与-三等奖--");
										tv_rubbler.setText("您已参与活动，恭喜您获得智能PM2.5检测器一个!");
									}else {
										tv_rubbler.setText("您已参与活动，感谢您的参与！");
									}
								}else {
									tv_rubbler.setText("您已参与活动，感谢您的参与！");
								}
								// 不中奖
							} else {
								LogTools.e("prizentype", "---谢谢参与--");
								// Empty prize and record values mark the card as a losing one.
								text_Rubbler.setJiangPin("", "");
								text_Rubbler.setText("谢谢参与!");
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
						// 300 of total 1200 logs 25.
						LogTools.e("=====", "==请求数据的过程==" + 100 * current
								/ total);
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_club_guagua_imageView1:
			// The removal transaction is committed and runs on the next main-thread pass. The
			// request started in initData is not cancelled.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}

}
