/*
 * Shows a list of strings, one per row, with the row layout and text view id chosen by the
 * constructor. The public constructor uses the club layout, and subclasses pass their own pair
 * through the protected one. getView inflates that layout and fills that text view.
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
 * 城市同好会 活动类型列表（每行一个类型名称）
 */
public class CityClubAdapter extends BaseAdapter {

	private List<String> mlist;
	private Context mcontext;
	/**
	 * Layout resource and the id of the TextView inside it; the id must exist in that layout or
	 * the first bind fails.
	 */
	private int layout, textId;

	public CityClubAdapter(List<String> list, Context context) {
		this(list, context, R.layout.item_city_club, R.id.item_city_club_textView);
	}

	/** 行布局与名称控件可换（团队类型列表共用） */
	protected CityClubAdapter(List<String> list, Context context, int layout, int textId) {
		this.mlist = list;
		this.mcontext = context;
		this.layout = layout;
		this.textId = textId;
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
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					layout, null);
			holder = new ViewHolder();
			// 活动类型名称
			holder.textView = (TextView) convertView
					.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because rows are recycled and still hold the previous string.
		holder.textView.setText(mlist.get(position));

		return convertView;
	}

}
