/*
 * Shows net value history as rows of date and value. newlist can swap the data later by replacing
 * the reference and telling the list view to redraw. A null list yields zero rows, so the adapter
 * may be created before data is loaded.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.JingZhi;

import java.util.List;

/**
 * 净值明细列表：日期和净值。mlist 为 null 时没有行
 */
public class JingZhiAdapter extends BaseAdapter {

    List<JingZhi> mlist;
    Context mcontext;

    public JingZhiAdapter(List<JingZhi> mlist, Context mcontext) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    /**
     * 加载list更新列表
     */
    public void newlist(List<JingZhi> list) {
        // Replaces the whole list rather than appending to it; passing null empties the view.
        mlist = list;
        // Without this the list view keeps the old row count and could ask for positions past the
        // end of the new list.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_jingzhi, null);

            holder = new ViewHolder();
            //净值日期
            holder.textView1 = (TextView) convertView.findViewById(R.id.item_jingzhi_textView1);
            //净值
            holder.textView2 = (TextView) convertView.findViewById(R.id.item_jingzhi_textView2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are reset on every bind because rows are recycled.
        holder.textView1.setText(mlist.get(position).getNetValueDate());
        holder.textView2.setText(mlist.get(position).getNetValueNum());

        return convertView;
    }

    class ViewHolder {
        TextView textView1;
        TextView textView2;
    }
}
