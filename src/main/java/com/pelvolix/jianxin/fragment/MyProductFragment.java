/*
 * Shows a product menu of four rows; each click begins a fragment transaction that stacks a new
 * screen over main_relativeLayout and commits it. onCreateView inflates the layout, initView finds
 * three rows by id, and ctrlView attaches this class as listener to those three plus a fourth
 * looked up directly.
 */
package com.pelvolix.jianxin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.fragment.myproductfragment.BuyProductFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.MadeFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderProductFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_FirstFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldNewFragment;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的产品 主页面
 */
public class MyProductFragment extends Fragment implements View.OnClickListener{
    //我的购买
    private RelativeLayout buyLayout;
    //我的预约
    private RelativeLayout orderLayout;
    //我的转让
    private RelativeLayout transferLayout;
    //管理Fragment的对象
    private FragmentManager fragmentManager;
    //一个Fragment事务
    private FragmentTransaction fragmentTransaction;

    private BuyProductFragment buyProductFragment;
    private OrderProductFragment orderProductFragment;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        view = inflater.inflate(R.layout.product_main, null);
        view.setOnTouchListener(new MyTouchListener());
        //初始化控件参数
        initView();
        //给View设置监听器
        ctrlView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts on resume and ends on pause under the name "MyProduct".
        MobclickAgent.onPageStart("MyProduct");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyProduct");
    }

    private void ctrlView() {
        buyLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

        // The fourth row is not kept in a field; it is looked up here only to attach the listener.
        view.findViewById(R.id.product_main_relativeLayout4).setOnClickListener(this);
    }




    private void initView() {
        // Must run before ctrlView, which sets listeners on these fields and would throw
        // NullPointerException on any still null.
        buyLayout = (RelativeLayout) view.findViewById(R.id.product_main_relativeLayout1);
        orderLayout = (RelativeLayout) view.findViewById(R.id.product_main_relativeLayout2);
        transferLayout = (RelativeLayout) view.findViewById(R.id.product_main_relativeLayout3);
    }

    @Override
    public void onClick(View v) {
        //获取到管理器对象
        fragmentManager = getFragmentManager();
        //获取到Fragment管理器事务
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.product_main_relativeLayout1:
                // Only this branch sets an open transition; the others add without one.
                fragmentTransaction.add(R.id.main_relativeLayout, new BuyProductFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
            case R.id.product_main_relativeLayout2:
                OrderProductFragment OrderProductFragment = new OrderProductFragment();
                // The value 2 is set on the new instance before it is added, so it is in place
                // when the fragment's own lifecycle starts.
                OrderProductFragment.setBack_What(2);

                fragmentTransaction.add(R.id.main_relativeLayout, OrderProductFragment);
                break;
            case R.id.product_main_relativeLayout3:
                Transfer_FirstFragment transferFirstFragment = new Transfer_FirstFragment();
                transferFirstFragment.setBack_What(2);
                fragmentTransaction.add(R.id.main_relativeLayout,new PropertyHoldNewFragment());
                break;
            case R.id.product_main_relativeLayout4:
                fragmentTransaction.add(R.id.main_relativeLayout, new MadeFragment());
                break;
        }

        // Commit schedules the change; the new screen appears after the transaction runs, not at
        // this line.
        fragmentTransaction.commit();
    }
    /**
     * Adds a hide for each of the two stored fragments that is non-null and leaves committing to
     * the caller.
     */
    private void hideFragment(FragmentTransaction transaction) {
        //隐藏所有隐藏Fragment
        if (buyProductFragment != null) {
            transaction.hide(buyProductFragment);
        }
        if (orderProductFragment != null) {
            transaction.hide(orderProductFragment);
        }
    }
}
