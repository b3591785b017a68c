/*
 * An OnTouchListener that returns true for every event, so the attached view's own onTouchEvent is
 * skipped.
 */
package com.pelvolix.jianxin.utils;

import android.view.MotionEvent;
import android.view.View;

public class MyTouchListener implements View.OnTouchListener {
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        return true;//消费所有触摸事件
	}  



}
