/*
 * Shows a menu screen with three buttons, a support icon and a phone link. onCreateView inflates
 * the layout, initView finds the views and creates the HTTP client, initData optionally stacks a
 * club screen and requests the phone number, and ctrlView routes clicks to onClick. The request
 * answers asynchronously and writes the number into the phone link, which onClick later passes to
 * a phone screen.
 */
package com.pelvolix.jianxin.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.URLCity;
import com.pelvolix.jianxin.fragment.cityfragment.AOnLineFragment;
import com.pelvolix.jianxin.fragment.cityfragment.AboutUsFragment;
import com.pelvolix.jianxin.fragment.cityfragment.ClubFragment;
import com.pelvolix.jianxin.fragment.cityfragment.ZaiXianKeFuFragment;
import com.pelvolix.jianxin.order.PhoneActivity;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市 咨询 主页面
 */
public class CityParticipationFragment extends Fragment implements View.OnClickListener{
    //第一个按钮的ImageView
    private ImageView imageView1;
    //第二个按钮的ImageView
    private ImageView imageView2;
    //第三个按钮的ImageView
    private ImageView imageView3;

    //在线客服
    private ImageView image_kefu;
    //页面根布局
    private View view;
    //管理Fragment的对象
    private FragmentManager fragmentManager;
    //一个Fragment事务
    private FragmentTransaction fragmentTransaction;
    //拨打电话按钮
    private TextView textView;
    private HttpUtils httpUtils;
    //电话URL
    private String URL = URLCity.City_URL_PHONE;
    //活动 的 Boolean值
    private boolean huodongOrNo = false;


    //在主页面传入的活动属性
    public void setData(String date) {
        // Only the exact string "5" turns the flag on; any other value leaves it as it was, and a
        // null argument throws NullPointerException. The flag is read only in initData, so this
        // must be called before onCreateView.
        if (date.equals("5")) {
            this.huodongOrNo = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cityparticipation_main, null);
        view.setOnTouchListener(new MyTouchListener());
        //初始化控件对象
        initView();
        //加载数据
        initData();
        //给View设置监听器
        ctrlView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts on resume and ends on pause under the same name, so each visible
        // period is timed once.
        MobclickAgent.onPageStart("City");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("City");
    }

    private void initData() {
        // When set, a ClubFragment is added on top of the main container right away, before the
        // phone request is sent; the request still goes out either way.
        if (huodongOrNo) {
            //切换界面 为 活动界面
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().add(R.id.main_relativeLayout, new ClubFragment()).commit();
        }
        //电话请求
        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
                String result = responseInfo.result;

                try {
                    // Expects a body like {"data":{"servicetelphone":"X"}}; the number is wrapped
                    // in u tags so Html.fromHtml shows it underlined. A missing "data" or
                    // "servicetelphone" key throws JSONException, which is only printed, leaving
                    // the text view unchanged.
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    textView.setText(Html.fromHtml("<u>" + jsonObject1.getString("servicetelphone") + "</u>"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the phone link keeps whatever text it already had, which onClick
                // still forwards.
                LogTools.e("==phone===", "==错误信息打印===" + e.getMessage());
            }

            @Override
            public void onStart() {
                super.onStart();
                LogTools.e("=====", "==开始请求数据了==");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent done: with total 200 and current 50, 100 * 50 / 200 gives 25;
                // multiplying before dividing keeps long division from truncating to 0.
                LogTools.e("=====", "==请求数据的过程==" + (100 * current / total));
            }
        });
    }

    private void initView() {
        //电话
        textView = (TextView) view.findViewById(R.id.city_main_textView2);
        // setFlags replaces all paint flags with the underline flag, so the next line re-enables
        // anti-aliasing afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
        //第一个按钮
        imageView1 = (ImageView) view.findViewById(R.id.city_main_imageView1);
        //第二个按钮
        imageView2 = (ImageView) view.findViewById(R.id.city_main_imageView2);
        //第三个按钮
        imageView3 = (ImageView) view.findViewById(R.id.city_main_imageView3);
        image_kefu = (ImageView) view.findViewById(R.id.city_main_kefu_imageView);
        httpUtils = new HttpUtils();
    }

    private void ctrlView() {
        //Fragment 之间切换 监听器
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);

        imageView3.setOnClickListener(this);
        image_kefu.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取FragmentManager的对象
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.city_main_imageView1:
                // add rather than replace: the new screen is stacked over the current one in
                // main_relativeLayout, and each click adds another instance.
                fragmentTransaction.add(R.id.main_relativeLayout,new ClubFragment());
                break;
            case R.id.city_main_imageView2:
                fragmentTransaction.add(R.id.main_relativeLayout, new AboutUsFragment());
                break;
            case R.id.city_main_imageView3:
                fragmentTransaction.add(R.id.main_relativeLayout, new AOnLineFragment());
                break;
            case R.id.city_main_kefu_imageView:
                //客服
                startActivity(new Intent(getActivity(),ZaiXianKeFuFragment.class));
                break;
            case R.id.city_main_textView2:
                //打开电话界面
                Intent intent = new Intent(getActivity(), PhoneActivity.class);
                // Passes the displayed text under "phoneNum"; until the request succeeds this is
                // whatever the view already held.
                intent.putExtra("phoneNum", textView.getText().toString());
                LogTools.e("------>>>",textView.getText().toString());
                startActivity(intent);
                break;
        }
        fragmentTransaction.commit();
    }
}
