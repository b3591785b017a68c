/*
 * Lists OrderProduct offerings as rows of name, amount in 万元, expected rate, two month counts and
 * a booking end date. A row with an empty product name gets an item_no_product placeholder
 * instead. newlist replaces the held list and addlist appends to it; both call
 * notifyDataSetChanged, after which getView rebuilds rows from mlist. Real rows keep their views
 * in a ViewHolder tag and go through RowClick.bind.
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

public class PropertyOrderAdapter extends BaseAdapter {

    List<OrderProduct> mlist;
    Context mcontext;

    public PropertyOrderAdapter(List<OrderProduct> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    public void newlist(List<OrderProduct> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place; the held list must be non-null and mutable.
     */
    public void addlist(List<OrderProduct> list) {

        mlist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

        // Each row needs a non-null product name, since equals is called on it; an empty name
        // selects the placeholder layout.
        if (mlist.get(position).getProductName().equals("") || mlist.size() == 0) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_no_product, null);
        } else {
            final ViewHolder holder;
            // A recycled placeholder has a null tag, so it is re-inflated as an order row instead
            // of being cast to ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.property_hot_order, null);

                holder = new ViewHolder();

                holder.textView = convertView
                        .findViewById(R.id.textView1);
                holder.textView1 = convertView
                        .findViewById(R.id.product_order_item_textView1);
                holder.textView2 = convertView
                        .findViewById(R.id.product_order_item_textView2);
                holder.textView3 = convertView
                        .findViewById(R.id.product_order_item_textView3);
                holder.textView4 = convertView
                        .findViewById(R.id.product_order_item_textView4);

                holder.textView5 = convertView
                        .findViewById(R.id.product_order_item_textView5);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(mlist.get(position).getProductName());
            // The raw amount is divided by 1,000,000 and printed through Double.toString, so
            // "25000000" gives 25.0 and the cell reads "25.0万元". It must be a numeric string.
            double money = Double.parseDouble(mlist.get(position).getProductMoney()) / 1000000.0;
            holder.textView1.setText(money + "万元");
            holder.textView2.setText(mlist.get(position).getExpRate() + "%");
            // intValue truncates toward zero, so a period unit of 12.9 shows "12个月".
            holder.textView3.setText(new Double(mlist.get(position).getPeriodUnit()).intValue() + "个月");

            holder.textView4.setText(mlist.get(position).getBenPeriod() + "个月");

            // The booking end date is shown exactly as stored, with no trimming of a time part.
            holder.textView5.setText(mlist.get(position).getBookEndDate());
            RowClick.bind(parent, convertView, position);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        // 预期利率
        TextView textView2;
        // 投资金额
        TextView textView1;
        TextView textView3;

        TextView textView4;
        TextView textView5;
    }

    class ViewHolderNo {

        TextView textView1;
    }

}
