/*
 * Lists PropertyHoldIncome records for the transfer view with three visible fields: the date part
 * of the income date, the type name, and the money converted from hundredths. The list is held by
 * reference, replaced by newlist or extended by addlist, and each call is followed by
 * notifyDataSetChanged. Only textView1, textView4 and textView5 of the holder are looked up and
 * written.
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

public class PropertyHoldIncomeZhuanRangAdapter extends BaseAdapter {

    List<PropertyHoldIncome> mlist;
    Context mcontext;

    public PropertyHoldIncomeZhuanRangAdapter(List<PropertyHoldIncome> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    public void newlist(List<PropertyHoldIncome> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be non-null and mutable; the caller's list object
     * grows with it.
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
        // One layout serves every row, so any recycled view already has its ViewHolder tag and
        // only a null convertView is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_property_hold_zhuanrang_income, null);

            holder = new ViewHolder();

            holder.textView1 = convertView.findViewById(R.id.item_property_hold_income_zhuangrang_textView1);
            holder.textView4 = convertView.findViewById(R.id.item_hold_zhuangrang_income3);
            holder.textView5 = convertView.findViewById(R.id.item_hold_zhuangrang_income4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //过滤时间
        if (mlist.get(position).getSyDate().length() > 12) {

            String string = mlist.get(position).getSyDate();
            int db = string.indexOf(" ");

            string = string.substring(0, db);

            holder.textView1.setText(string);
        } else {
            holder.textView1.setText("");
        }
        //转让的类型名称
        holder.textView4.setText(mlist.get(position).getSyTypeName());
        // 本息
        if (mlist.get(position).getSyMoney() != null && !mlist.get(position).getSyMoney().equals("")) {
            // Null or empty money is shown blank. Otherwise "5000" is shown as ParseMoney of 50.0
            // plus 元.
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
