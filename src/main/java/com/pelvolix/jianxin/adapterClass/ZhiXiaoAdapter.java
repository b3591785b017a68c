/*
 * Team type list that reuses CityClubAdapter's string binding with the online row layout and its
 * first text view.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;

import com.pelvolix.jianxin.R;

import java.util.List;

/**
 * 在线直销 团队类型列表（每行一个团队类型名称）
 */
public class ZhiXiaoAdapter extends CityClubAdapter {

	public ZhiXiaoAdapter(List<String> list, Context context) {
		super(list, context, R.layout.item_aonline, R.id.item_aonline_textView1);
	}

}
