/*
 * Lays out chat messages as two row types: received messages use the left layout and sent ones the
 * right. getItemViewType tells the list each row's type, so recycled views always come from the
 * matching pool and getView only has to choose a layout when inflating a new row. Each row shows
 * time, sender name and text.
 */
package com.pelvolix.jianxin.adapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.bean.ChatMsgEntity;

import java.util.List;

/**
 * 在线客服 聊天列表：收到的消息显示在左边，自己发送的消息显示在右边
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	// 收到的消息
	public static final int IMVT_COM_MSG = 0;
	// 发送的消息
	public static final int IMVT_TO_MSG = 1;

	private List<ChatMsgEntity> mlist;
	private Context mcontext;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		this.mcontext = context;
		this.mlist = list;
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

	@Override
	public int getItemViewType(int position) {
		// msgType 为 true 是收到的消息，false 是自己发送的消息
		return mlist.get(position).getMsgType() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1); a smaller
		// count could hand back a row built with the other layout.
		return 2;
	}

	class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read once and used both to choose the layout and to fill the three texts.
		ChatMsgEntity entity = mlist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// 复用的 convertView 与本行类型相同，所以只在新建时选择左右布局
			if (entity.getMsgType()) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind, since a reused row still holds the earlier message.
		holder.tvSendTime.setText(entity.getDate());
		holder.tvUserName.setText(entity.getName());
		holder.tvContent.setText(entity.getMessage());

		return convertView;
	}

}
