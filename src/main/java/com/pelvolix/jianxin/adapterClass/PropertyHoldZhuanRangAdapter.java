/*
 * Shows transferable NewHoldProperty holdings as rows of period, yield, contract number, amount
 * and product name. It switches to the item_nozhuan placeholder when a row's valid period is the
 * empty string. The list is kept by reference: newlist replaces it and addlist appends into it,
 * each calling notifyDataSetChanged so the list view calls getView again. Real rows reuse a
 * ViewHolder kept as the view's tag and are passed to RowClick.bind; placeholder rows are inflated
 * fresh every time.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.NewHoldProperty;
import com.pelvolix.jianxin.utils.ParseMoney;

import java.math.BigDecimal;
import java.util.List;

public class PropertyHoldZhuanRangAdapter extends BaseAdapter {

    List<NewHoldProperty> mlist;
    Context mcontext;

    public PropertyHoldZhuanRangAdapter(List<NewHoldProperty> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    public void newlist(List<NewHoldProperty> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which must be non-null and mutable; the caller's list object
     * grows with it.
     */
    public void addlist(List<NewHoldProperty> list) {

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

        //产品期限
        if ("".equals(mlist.get(position).getValidPeriod()) || mlist == null) {
            // The row must be non-null at this point. An empty period selects the placeholder
            // layout; a null one (its details did not come) shows the row with them blank.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_nozhuan, null);

        } else {
            ViewHolder holder;
            // Placeholder views carry no tag, so a recycled one fails this check and is swapped
            // for a newly inflated row layout with its own holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_property_hold_zhuanrang, null);
                holder = new ViewHolder();
                //债权生成期限
                holder.textView1 = convertView.findViewById(R.id.product_hole_new_item_textView1);
                //收益
                holder.textView2 = convertView.findViewById(R.id.product_hole_new_item_textView2);
                holder.textView3 = convertView.findViewById(R.id.product_hole_new_item_textView3);
                holder.textView4 = convertView.findViewById(R.id.product_hole_new_item_textView4);
                holder.textView5 = convertView.findViewById(R.id.product_hole_new_item_textView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            //债权生成期限
            holder.textView1.setText(mlist.get(position).getValidPeriod() == null ? "" : mlist.get(position).getValidPeriod() + "个月");
            //收益  gainRate
            if (mlist.get(position).getGainRate() != null) {
                // The fraction is scaled by 100. new BigDecimal(double) keeps the double's exact
                // binary value, and setScale then rounds it to two places.
                BigDecimal bd1 = new BigDecimal(Double.parseDouble(mlist.get(position).getGainRate()) * 100).setScale(2, BigDecimal.ROUND_HALF_UP);

                // setScale(2, ROUND_HALF_UP) fixes two decimals, e.g. "0.06" prints "6.00%". A
                // gainRate that came must be numeric.
                holder.textView2.setText(bd1 + "%");
            } else {
                holder.textView2.setText("");
            }

            //合同编号
            holder.textView3.setText(mlist.get(position).getContractBh().toString());

            //产品本息
            double db = Double.parseDouble(mlist.get(position).getBenMoney().toString()) / 100;

            holder.textView4.setText(ParseMoney.parseMoney(db + "") + "元");
            //产品名称
            holder.textView5.setText(mlist.get(position).getOroductName().toString());
            RowClick.bind(parent, convertView, position);
        }


        return convertView;
    }

    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;

    }

    class ViewHolderNo {
        TextView textView1;

    }
}
