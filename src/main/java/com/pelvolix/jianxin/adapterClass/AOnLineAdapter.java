/*
 * Supplies rows for a member list. An item whose getType() is 1 gets a header showing the image
 * URL and team HTML given to the constructor. Every other item gets a member row with name, phone,
 * an HTML introduction in a transparent WebView, and a head image. getView routes each item
 * through getItemViewType by its type value and inflates a fresh view for each row.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.AOnLineMembers;
import com.pelvolix.jianxin.utils.BitMapxUtils;

import java.util.List;

public class AOnLineAdapter extends BaseAdapter {

	private List<AOnLineMembers> mlist;
	private Context mcontext;
	private String imageUrl;

	private String teamHtml;

	private ListView mlistView;

	public AOnLineAdapter(List<AOnLineMembers> list, Context context,
			String imageUrl, String teamHtml, ListView mlistView) {
		this.mlist = list;
		this.mcontext = context;
		this.imageUrl = imageUrl;
		this.teamHtml = teamHtml;
		this.mlistView = mlistView;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps 1 to 100 and any other value to 200. getView passes the item's type here, not its
		// list position.
		return position == 1 ? ViewHolderHead.ITEM_VIEW_TYPE_1
				: ViewHolder.ITEM_VIEW_TYPE_2;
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
		return position;
	}

	class ViewHolderHead {
		public static final int ITEM_VIEW_TYPE_1 = 100;
		ImageView imageView;
		WebView webView;
	}

	class ViewHolder {
		public static final int ITEM_VIEW_TYPE_2 = 200;
		ImageView imageView;
		TextView textView1;
		TextView textView2;
		WebView webView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item's own type, not its position, picks the layout.
		int viewType = getItemViewType(mlist.get(position).getType());
		ViewHolderHead viewHolderHead = null;// 1
		ViewHolder viewHolder1 = null;// 2

		if (viewType == ViewHolderHead.ITEM_VIEW_TYPE_1) {// 1
			viewHolderHead = new ViewHolderHead();
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			// A new layout is inflated on every call, so a recycled convertView is never reused
			// and the tag set below is not read back.
			convertView = inflater.inflate(
					R.layout.city_aonline_wealth_members_head, null);

			viewHolderHead.imageView = (ImageView) convertView
					.findViewById(R.id.city_aonline_wealth_members_imageView2);
			// The header shows the constructor's image URL and HTML, not the item's fields.
			BitMapxUtils.setImageView(mcontext, imageUrl,
					viewHolderHead.imageView);

			viewHolderHead.webView = (WebView) convertView
					.findViewById(R.id.city_aonline_wealth_members_teamtypeintroduce);
			// 0xFFFFFF has a zero alpha byte, and the background alpha set to 0 keeps the WebView
			// see-through over the row layout.
			viewHolderHead.webView.setBackgroundColor(0xFFFFFF);
			viewHolderHead.webView.getBackground().setAlpha(0);
			viewHolderHead.webView.loadDataWithBaseURL(null, teamHtml,
					"text/html", "utf-8", null);

			convertView.setTag(viewHolderHead);

		}

		else if (viewType == ViewHolder.ITEM_VIEW_TYPE_2) {// 2
			viewHolder1 = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			convertView = inflater.inflate(R.layout.item_aonline_copy, null);
			// viewHolder 用户显示图片地址
			viewHolder1.imageView = (ImageView) convertView
					.findViewById(R.id.item_aonline_members_imageView1);
			// viewHolder 经理姓名
			viewHolder1.textView1 = (TextView) convertView
					.findViewById(R.id.item_aonline_members_textView1);
			// viewHolder 经理电话
			viewHolder1.textView2 = (TextView) convertView
					.findViewById(R.id.item_aonline_members_textView2);
			// viewHolder 经理简介
			viewHolder1.webView = (WebView) convertView
					.findViewById(R.id.item_aonline_members_webView);

			viewHolder1.webView.setBackgroundColor(0xFFFFFF);
			viewHolder1.webView.getBackground().setAlpha(0);
			// This placeholder content is replaced by the introduction HTML loaded further down.
			viewHolder1.webView.loadDataWithBaseURL(null, "\n\n\n\n",
					"text/html", "utf-8", null);
			// 设置引用convertView 为viewHolder
			convertView.setTag(viewHolder1);

			// 设置姓名
			viewHolder1.textView1.setText(mlist.get(position)
					.getMembersManagerName().toString());
			// 设置电话
			viewHolder1.textView2.setText("联系方式:"
					+ mlist.get(position).getMembersPhone().toString());
			// 设置简介
			viewHolder1.webView
					.loadDataWithBaseURL(null, mlist.get(position)
							.getMembersIntroduce(), "text/html", "utf-8", null);

			// 设置经理图片
			BitMapxUtils.setImageView(mcontext, mlist.get(position)
					.getMembersHeadImage(), viewHolder1.imageView);
		}

		return convertView;
	}

}
