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
 * 在线直销 团队类型列表（每行一个团队类型名称）
 */
public class ZhiXiaoAdapter extends BaseAdapter {

	private List<String> mlist;
	private Context mcontext;

	public ZhiXiaoAdapter(List<String> list, Context context) {
		this.mlist = list;
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView textView1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_aonline, null);
			holder = new ViewHolder();
			// 团队类型名称
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.item_aonline_textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView1.setText(mlist.get(position));

		return convertView;
	}

}
