/*
 * A LinearLayout that detects horizontal swipes and reports them to an optional
 * setOnSlideListener. onInterceptTouchEvent records the down position and takes the gesture from
 * the children once a move passes the system touch slop horizontally. onTouchEvent then compares
 * the up position with that recorded down position. It fires the left callback when the finger
 * moved more than 40 pixels leftwards and the right callback when it moved more than 40 pixels
 * rightwards; for example, down at 200 and up at 150 gives 50 > 40, a left slide.
 */
package com.pelvolix.jianxin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    private setOnSlideListener mSetOnSlideListener;
    /**
     * X of the last ACTION_DOWN, written only in onInterceptTouchEvent and read by onTouchEvent
     * when the finger lifts.
     */
    private float touchDownX;
    private boolean mScrolling;

    float x1 = 0;
    float x2 = 0;

    public MyLinearLayout(Context context) {
        super(context);
        this.initView();
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initView();
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
    }

    /**
     * 横向滑动超过触摸阈值时拦截触摸事件，否则交给子View处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands this event and all later events of the gesture to onTouchEvent and
        // sends the children a cancel. For example, with a slop of 16 px, a down at 100 and a move
        // to 120 gives 20 >= 16, so the layout intercepts.
        switch (ev.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                mScrolling = false;
                break;

            case android.view.MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                if (Math.abs(touchDownX - curX) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }

                break;

            case android.view.MotionEvent.ACTION_UP:
                mScrolling = false;
                break;

        }

        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the framework sending the move and up events here
                // when no child takes them.
                return true;

            case android.view.MotionEvent.ACTION_MOVE:
                break;

            case android.view.MotionEvent.ACTION_UP:
                //获取手指在屏幕上抬起时刻的X轴坐标
                x2 = ev.getX();
                // 向左滑动
                if (touchDownX - x2 > 40 && mSetOnSlideListener != null) {
                    mSetOnSlideListener.onRightToLeftSlide();
                }

                // 向右滑动
                if (touchDownX - x2 < -40 && mSetOnSlideListener != null) {
                    mSetOnSlideListener.onLeftToRightSlide();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 设置左右滑动的接口
     */
    public interface setOnSlideListener {
        /**
         * 左滑：表示向左滑动
         */
        public void onRightToLeftSlide();


        /**
         * 右滑：表示向右滑动
         */
        public void onLeftToRightSlide();


    }


    /**
     * 获取左右滑动的接口
     */
    public setOnSlideListener getmSetOnSlideListener() {
        return mSetOnSlideListener;
    }

    /**
     * 设置左右滑动的接口
     */
    public void setmSetOnSlideListener(setOnSlideListener mSetOnSlideListener) {
        this.mSetOnSlideListener = mSetOnSlideListener;
    }

}
