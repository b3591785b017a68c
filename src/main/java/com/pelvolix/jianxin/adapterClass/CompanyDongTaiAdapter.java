/*
 * Shows company news titles, one per row. A null list gives zero rows. Rows are reused without a
 * holder because the row view itself is the text view.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;

import java.util.List;

/**
 * 公司动态列表：每行一个动态标题
 */
public class CompanyDongTaiAdapter extends BaseAdapter {

	private List<String> mlist;
	private Context mcontext;

	public CompanyDongTaiAdapter(List<String> list, Context context) {
		this.mlist = list;
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		// Null counts as empty, so the adapter can be attached before data arrives.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_city_company_dongtai, null);
		}
		// 行布局本身就是一个 TextView
		((TextView) convertView).setText(mlist.get(position));
		return convertView;
	}

}
