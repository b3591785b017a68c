/*
 * Binds product orders to list rows. An item with an empty product name shows the item_no_product
 * placeholder. Any other item fills six text views: name, amount in 万元, expected rate, term,
 * instalment period and end date. Callers replace the data with newlist or append with addlist,
 * and each refreshes the list.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.OrderProduct;

import java.util.List;

/**
 * 我的订单 产品订单
 */
public class OrderAdapter extends BaseAdapter {

	Context mcontext;
	List<OrderProduct> mlist;

	public OrderAdapter(List<OrderProduct> list, Context context) {
		this.mlist = list;
		this.mcontext = context;
	}

	/**
	 * 加载list更新列表
	 * 
	 * @param list
	 */
	public void newlist(List<OrderProduct> list) {
		// Keeps the given list object itself, so later addlist calls append into the caller's
		// list.
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	public void addlist(List<OrderProduct> list) {
		this.mlist.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mlist == null) ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 已有左右商品的
	class ViewHolder {
		TextView textView;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
	}



	// 无左右商品的
	class ViewHolderNo {
		TextView textView1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// An empty product name marks a placeholder row, which is inflated fresh and left
		// untagged.
		if (mlist.get(position).getProductName().equals("")
				|| mlist.size() == 0) {
			ViewHolderNo vholder = new ViewHolderNo();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_no_product, null);
		} else {
			ViewHolder viewHolder = null;
			// Inflates when no view is recycled, or the recycled one is a placeholder without a
			// holder. The tag carries the ViewHolder for reuse.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.product_order_item, null);
				viewHolder = new ViewHolder();
				// 产品名称
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.textView1);
				// 购买金额
				viewHolder.textView1 = (TextView) convertView
						.findViewById(R.id.product_order_item_textView1);
				// 预期年收益
				viewHolder.textView2 = (TextView) convertView
						.findViewById(R.id.product_order_item_textView2);
				// 项目期限
				viewHolder.textView3 = (TextView) convertView
						.findViewById(R.id.product_order_item_textView3);
				// 分期期限
				viewHolder.textView4 = (TextView) convertView
						.findViewById(R.id.product_order_item_textView4);
				// 到期日
				viewHolder.textView5 = (TextView) convertView
						.findViewById(R.id.product_order_item_textView5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(mlist.get(position).getProductName());
			// The amount is parsed as a number, divided by 1,000,000 and followed by 万元; "2500000"
			// shows 2.5万元. A non-numeric value throws NumberFormatException.
			viewHolder.textView1.setText((Double.parseDouble(mlist.get(
					position).getProductMoney()) / 1000000)
					+ "万元");
			viewHolder.textView2.setText(mlist.get(position).getExpRate() + "%");
			// intValue truncates toward zero, so 12.0 shows 12个月 and 6.9 shows 6个月.
			Double pu = new Double(mlist.get(position).getPeriodUnit());
			viewHolder.textView3.setText(pu.intValue() + "个月");
			viewHolder.textView4.setText(mlist.get(position).getBenPeriod()
					+ "个月");
			
			viewHolder.textView5.setText(mlist.get(position).getBookEndDate());// 到期
			// Called on every bind, reused rows included, so the row is bound with its current
			// position.
			RowClick.bind(parent, convertView, position);
		}
		return convertView;
	}

}
