/*
 * Feeds a list of HoleProperty rows to an Android list view. Each row shows its product name and
 * contract number, or a no-data layout when the product name is empty. The list is held by
 * reference: newlist swaps it and addlist appends to it, and each then calls notifyDataSetChanged
 * so the view asks getCount and getView again. Only real rows get a cached ViewHolder tag and are
 * passed to RowClick.bind.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.HoleProperty;

import java.util.List;

public class PropertyHoldAdapter extends BaseAdapter {

    List<HoleProperty> mlist;
    Context mcontext;

    public PropertyHoldAdapter(List<HoleProperty> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    /**
     * A null list is accepted here; getCount then reports zero rows, so the list view shows
     * nothing.
     */
    public void newlist(List<HoleProperty> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list the adapter currently holds, so that list must be non-null and
     * mutable; the same object passed to the constructor or newlist is changed too.
     */
    public void addlist(List<HoleProperty> list) {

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

        // an empty product name marks the placeholder row
        if (mlist.get(position).getOroductName().equals("")) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_nodata, null);

        } else {
            ViewHolder holder;
            // Placeholder views are inflated without a tag, so a recycled placeholder has a null
            // tag and is replaced by a fresh row layout instead of being cast to ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_property_hold, null);

                holder = new ViewHolder();

                holder.textView1 = convertView.findViewById(R.id.item_property_textView1);
                holder.textView2 = convertView.findViewById(R.id.item_property_textView2);
                holder.textView3 = convertView.findViewById(R.id.item_property_textView3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView1.setText(mlist.get(position).getOroductName());
            holder.textView2.setText(mlist.get(position).getContractBh());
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
