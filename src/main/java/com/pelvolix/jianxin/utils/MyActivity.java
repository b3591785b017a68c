package com.pelvolix.jianxin.utils;

import android.app.Activity;

/**
 * 页面的基类
 */
public class MyActivity extends Activity {

}
