/*
 * Binds a list of contact records to rows that show contact name, phone and address. Row views are
 * reused through a holder kept in the view's tag. The list is held by reference, so the caller's
 * changes appear after notifyDataSetChanged, and a null list makes getCount throw.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.BusinessData;

import java.util.List;

/**
 * 关于我们 服务网络列表：联系人、联系方式、联系地址
 */
public class BusinessAdapter extends BaseAdapter {

	private List<BusinessData> mlist;
	private Context mcontext;

	public BusinessAdapter(List<BusinessData> list, Context context) {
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
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three TextViews are looked up once; recycled rows skip
		// findViewById and read the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_business, null);
			holder = new ViewHolder();
			// 联系人
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.item_business_textView1);
			// 联系方式
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.item_business_textView2);
			// 联系地址
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.item_business_textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every bind because a recycled row still shows the previous record's
		// values.
		holder.textView1.setText(mlist.get(position).getContactTitle());
		holder.textView2.setText(mlist.get(position).getContactPhone());
		holder.textView3.setText(mlist.get(position).getContactAddress());

		return convertView;
	}

}
