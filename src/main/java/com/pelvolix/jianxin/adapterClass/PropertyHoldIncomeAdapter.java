/*
 * Renders PropertyHoldIncome records as list rows of date, principal-and-interest amount, level
 * name, type name and a second money value. Amount strings are read as hundredths and divided by
 * 100 before going through ParseMoney and getting a 元 suffix. The adapter keeps the list by
 * reference: newlist replaces it, addlist appends to it, and both call notifyDataSetChanged so the
 * list view redraws. Every row uses one layout, so a recycled view's tag is always its ViewHolder.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.PropertyHoldIncome;
import com.pelvolix.jianxin.utils.ParseMoney;

import java.util.List;

public class PropertyHoldIncomeAdapter extends BaseAdapter {

    List<PropertyHoldIncome> mlist;
    Context mcontext;

    public PropertyHoldIncomeAdapter(List<PropertyHoldIncome> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    public void newlist(List<PropertyHoldIncome> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be non-null and mutable; the list given to the
     * constructor or newlist is modified as well.
     */
    public void addlist(List<PropertyHoldIncome> list) {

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
        ViewHolder holder;
        // With a single layout, a null convertView is the only case that needs inflating; any
        // recycled view already holds its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_property_hold_income, null);

            holder = new ViewHolder();

            holder.textView1 = convertView.findViewById(R.id.item_property_hold_income_textView1);
            holder.textView2 = convertView.findViewById(R.id.item_hold_income1);
            holder.textView3 = convertView.findViewById(R.id.item_hold_income2);
            holder.textView4 = convertView.findViewById(R.id.item_hold_income3);
            holder.textView5 = convertView.findViewById(R.id.item_hold_income4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // keep only the date part
        if (mlist.get(position).getSyDate().length() > 12) {

            String string = mlist.get(position).getSyDate();
            int db = string.indexOf(" ");

            string = string.substring(0, db);

            holder.textView1.setText(string);
        } else {
            holder.textView1.setText("");
        }

        // 本息金额
        if (mlist.get(position).getSyAmount() != null && !mlist.get(position).getSyAmount().equals("")) {
            // Null and empty amounts are shown blank. Any other value must parse as a number, e.g.
            // "123456" gives 1234.56 before ParseMoney formats it.
            double db1 = Double.parseDouble(mlist.get(position).getSyAmount());
            double dip = db1 / 100;

            // dip + "" uses Double.toString, so a whole value such as 50 reaches ParseMoney as
            // "50.0".
            holder.textView2.setText(ParseMoney.parseMoney(dip + "") + "元");
        } else {
            holder.textView2.setText("");
        }
        holder.textView3.setText(mlist.get(position).getProvLevelName());
        holder.textView4.setText(mlist.get(position).getSyTypeName());

        // Same hundredths conversion as the amount above: "250" becomes 2.5 and is passed to
        // ParseMoney as "2.5"; null or empty shows blank.
        if (mlist.get(position).getSyMoney() != null && !mlist.get(position).getSyMoney().equals("")) {
            double db = Double.parseDouble(mlist.get(position).getSyMoney());
            double dou = db / 100;
            holder.textView5.setText(ParseMoney.parseMoney(dou + "") + "元");
        } else {
            holder.textView5.setText("");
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
}
