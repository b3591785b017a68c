/*
 * Binds reservation records to list rows. A record with an empty product name shows the
 * item_no_has_orderd placeholder. Others show product, customer, amount in 万元, phone, manager,
 * date and a status label. ProStatus and OrderStatus together decide which of two cancel views is
 * visible, and rows carry their ViewHolder in the tag for reuse. newlist replaces the data and
 * addlist appends to it, each followed by a refresh.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.PresentOrder;
import com.pelvolix.jianxin.utils.LogTools;

import java.util.List;

/**
 * 预约列表
 */
public class PresentOrderNewAdapter extends BaseAdapter {

	Context mcontext;
	List<PresentOrder> mlist;

	public PresentOrderNewAdapter(List<PresentOrder> list, Context context) {
		this.mlist = list;
		this.mcontext = context;
	}

	/**
	 * 加载list更新列表
	 * 
	 * @param list
	 */
	public void newlist(List<PresentOrder> list) {
		// Stores the reference, so a later addlist grows the caller's list as well.
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	public void addlist(List<PresentOrder> list) {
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

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		TextView textView6;
		TextView zhuangtai;//预约状态
		TextView textView8;
		TextView textView8_bad;//坏了的
		TextView textView9;
		TextView textView9_bad;//坏了的
	}

	class ViewHolderNo {
		TextView textView1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The empty-name test comes first, so placeholder rows never reach the holder path and get
		// no tag.
		if (mlist.get(position).getProductName().equals("")
				|| mlist == null) {
			ViewHolderNo holderNo = new ViewHolderNo();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_no_has_orderd, null);

		} else {
			ViewHolder viewHolder = null;
			// Inflates when no view is recycled or the recycled one is a placeholder without a holder.
			// The tag carries the ViewHolder for reuse.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.item_property_present_order, null);
				viewHolder = new ViewHolder();
				//产品名称
				viewHolder.textView1 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView1);
				
				//客户名
				viewHolder.textView2 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView2);
				//预约金额
				viewHolder.textView3 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView3);
				//联系电话
				viewHolder.textView4 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView4);
				//客户经理
				viewHolder.textView5 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView5);
				
				//预约时间
				viewHolder.textView6 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView6);
				
				//预约状态zhuangtai
				viewHolder.zhuangtai = (TextView) convertView
						.findViewById(R.id.item_property_order_textView_zhuangtai);
				
				//剩余额度 有效
				viewHolder.textView8 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView8);
				//取消预约 有效
				viewHolder.textView9 = (TextView) convertView
						.findViewById(R.id.item_property_order_textView9);

				//取消预约 坏了
				viewHolder.textView9_bad = (TextView) convertView
						.findViewById(R.id.item_property_order_textView9_bad);
			
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//产品名称
			viewHolder.textView1.setText(mlist.get(position).getProductName());
			//客户姓名
			viewHolder.textView2.setText(mlist.get(position).getRegisterName());
			//预约金额
			if(mlist.get(position).getOrderNum()!=null && !mlist.get(position).getOrderNum().equals("")&&!mlist.get(position).getOrderNum().equals("null")){
				// Shown only when the amount is present and not the text "null"; otherwise the
				// text is cleared. Example: "5000000" gives 5.0万元.
				viewHolder.textView3.setText((Double.parseDouble(mlist.get(
						position).getOrderNum()) / 1000000)
						+ "万元");
				}else{
					// Clearing matters on reused rows; without it, a recycled row would keep
					// another record's amount.
					viewHolder.textView3.setText("");
				}

			//联系电话
			viewHolder.textView4.setText(mlist.get(position).getLinkPhone());
			//客户经理
			viewHolder.textView5.setText(mlist.get(position).getManager());
			//只显示日期部分
			if(mlist.get(position).getOrderDate().length()>12){
				// Keeps the text before the first space. Values of 12 characters or fewer leave
				// the view's current text unchanged.
				String date=mlist.get(position).getOrderDate();
				date=date.substring(0, date.indexOf(" "));
				viewHolder.textView6.setText(date);
			}
			
			
			// ProStatus "0" always shows the inactive cancel view whatever the order status. In
			// that case the status text is left empty.
			if(mlist.get(position).getProStatus().equals("0")){
				viewHolder.zhuangtai.setText("");
				viewHolder.textView9.setVisibility(View.GONE);
				viewHolder.textView9_bad.setVisibility(View.VISIBLE);
			}else{
				// Status 0, 1 and 3 show the active cancel view textView9; 2, 4 and 5 show
				// textView9_bad instead. Any other value sets neither, so the label and visibility
				// stay as they were.
				String orderStatus=mlist.get(position).getOrderStatus();
				
				LogTools.e("预约状态", "预约状态orderStatus:"+orderStatus);
				LogTools.e("预约状态", "预约状态ProStatus:"+mlist.get(position).getProStatus());
				if(orderStatus.equals("0")){
					viewHolder.zhuangtai.setText("排队中");
					viewHolder.textView9.setVisibility(View.VISIBLE);
					viewHolder.textView9_bad.setVisibility(View.GONE);
				}else if(orderStatus.equals("1")){
					viewHolder.zhuangtai.setText("预约成功");
					viewHolder.textView9.setVisibility(View.VISIBLE);
					viewHolder.textView9_bad.setVisibility(View.GONE);
				}else if(orderStatus.equals("2")){
					viewHolder.zhuangtai.setText("付款成功");
					viewHolder.textView9.setVisibility(View.GONE);
					viewHolder.textView9_bad.setVisibility(View.VISIBLE);
				}else if(orderStatus.equals("3")){
					viewHolder.zhuangtai.setText("付款延期");
					viewHolder.textView9.setVisibility(View.VISIBLE);
					viewHolder.textView9_bad.setVisibility(View.GONE);
				}else if(orderStatus.equals("4")){
					viewHolder.zhuangtai.setText("预约失败");
					viewHolder.textView9.setVisibility(View.GONE);
					viewHolder.textView9_bad.setVisibility(View.VISIBLE);
				}else if(orderStatus.equals("5")){
					viewHolder.zhuangtai.setText("已失效");
					viewHolder.textView9.setVisibility(View.GONE);
					viewHolder.textView9_bad.setVisibility(View.VISIBLE);
				}
			}
			// Runs on every bind with the current position, both for fresh and for reused rows.
			RowClick.bind(parent, convertView, position);
			
		}
		return convertView;
	}

}
