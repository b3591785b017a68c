/*
 * Shows NewHoldProperty holdings as rows of period in months, yield percent, contract number,
 * principal-and-interest amount and product name. A row with an empty product name gets an
 * item_no_zhuanrang placeholder instead. Data comes in through newlist (replace) or addlist
 * (append), then notifyDataSetChanged triggers getView, which reads that position's fields from
 * mlist. Real rows cache their views in a ViewHolder tag and are handed to RowClick.bind;
 * placeholders get neither.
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

import java.text.DecimalFormat;
import java.util.List;

public class PropertyHoldNewAdapter extends BaseAdapter {

    List<NewHoldProperty> mlist;
    Context mcontext;

    public PropertyHoldNewAdapter(List<NewHoldProperty> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    public void newlist(List<NewHoldProperty> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Mutates the held list in place, so it must be non-null and mutable.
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

        // getOroductName() is dereferenced first, so each row needs a non-null product name; an
        // empty one selects the placeholder layout.
        if (mlist.get(position).getOroductName().equals("") || mlist == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_no_zhuanrang, null);

        } else {
            ViewHolder holder;
            // A recycled placeholder has no tag, so it is replaced with the row layout rather than
            // cast to ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_property_hold_new, null);
                holder = new ViewHolder();
                //债权生成期限
                holder.textView1 = convertView.findViewById(R.id.product_order_item_textView1);
                //收益
                holder.textView2 = convertView.findViewById(R.id.product_order_item_textView2);
                holder.textView3 = convertView.findViewById(R.id.product_order_item_textView3);
                holder.textView4 = convertView.findViewById(R.id.product_order_item_textView4);
                holder.textView5 = convertView.findViewById(R.id.product_order_item_textView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //债权生成期限，明细没有取到时留空
            holder.textView1.setText(mlist.get(position).getValidPeriod() == null ? "" : mlist.get(position).getValidPeriod() + "个月");
            //收益
            if (mlist.get(position).getGainRate() != null && !mlist.get(position).getGainRate().toString().equals("")) {
                DecimalFormat df = new DecimalFormat("###.00");
                double db = Double.parseDouble(mlist.get(position).getGainRate()) * 100;
                holder.textView2.setText(df.format(db) + "%");
            } else {
                holder.textView2.setText("");
            }

            //合同编号
            holder.textView3.setText(mlist.get(position).getContractBh().toString());

            // benMoney is in hundredths: "120000" becomes 1200.0 and reaches ParseMoney as
            // "1200.0" before 元 is added. getBenMoney() must be non-null, because toString() is
            // called on it.
            if (mlist.get(position).getBenMoney().toString() != null && !mlist.get(position).getBenMoney().toString().equals("")) {

                double db = Double.parseDouble(mlist.get(position).getBenMoney().toString());

                double dou = db / 100;
                holder.textView4.setText(ParseMoney.parseMoney(dou + "") + "元");
            }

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
