/*
 * Lists club activities; each row shows the activity picture, loaded from its image URL, and the
 * activity name. Rows are recycled through a holder kept in the view's tag, and both the text and
 * the image load are redone on every bind.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CityClubActivity;
import com.pelvolix.jianxin.utils.BitMapxUtils;

import java.util.List;

/**
 * 同城会 线上/线下活动列表：每行显示活动图片和活动名称
 */
public class CityClubAllActivityAdapter extends BaseAdapter {

	private List<CityClubActivity> mlist;
	private Context mcontext;

	public CityClubAllActivityAdapter(List<CityClubActivity> list,
			Context context) {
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
		ImageView imageView;
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Same row layout as CityClubAdapter, here with both the image view and the text view
			// looked up.
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_city_club, null);
			holder = new ViewHolder();
			// 活动图片
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_city_club_imageView);
			// 活动名称
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_city_club_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(mlist.get(position).getActivityName());
		// 从服务器获取图片显示
		BitMapxUtils.setImageView(mcontext, mlist.get(position).getImageUrl(),
				holder.imageView);

		return convertView;
	}

}
