/*
 * While a row is being bound, calls the parent list's item-click listener for that row. Buttons
 * wired inside that listener then work at once, and recycled rows point to their new position.
 */
package com.pelvolix.jianxin.adapterClass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 行绘制时也跑一遍列表自己的行点击处理（它给行里的按钮挂监听）：按钮不必先点一下行就能用，
 * 复用的行也指向当前位置
 */
final class RowClick {

	static void bind(ViewGroup parent, View row, int position) {
		// Does nothing unless the parent is an AdapterView with a listener; the position is also
		// passed as the id.
		if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() != null) {
			((AdapterView<?>) parent).getOnItemClickListener().onItemClick((AdapterView<?>) parent, row,
					position, position);
		}
	}
}
