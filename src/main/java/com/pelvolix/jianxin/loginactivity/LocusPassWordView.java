/*
 * onSizeChanged centres a square 3x3 grid in the view and works out circle centres and radius.
 * Touches add each circle the finger reaches to path, and onDraw draws rings, filled dots for
 * visited cells, lines between them and, while the finger is down, a line to the finger. path and
 * error are shared between touch handling and drawing; each touch event ends with invalidate so
 * the drawing follows.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件。密码为手指依次经过的格子序号（0-8，从左上起逐行）连成的字符串，如 "0124"，
 * 抬起手指时交给 OnCompleteListener。markError 把轨迹标红，直到下一次触摸。
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		public void onComplete(String password);
	}

	private OnCompleteListener mCompleteListener;
	// 九个圆心和半径
	private float[] cx = new float[9], cy = new float[9];
	private float radius;
	// 已经过的格子
	private List<Integer> path = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean moving, error;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	/**
	 * 标记错误：轨迹显示为红色
	 */
	public void markError() {
		error = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 900x1200 view gives cell 300, left 0, top 150 and radius 75, so cell 4 is
		// centred at (450, 600).
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2, top = (h - cell * 3) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			cx[i] = left + cell * (i % 3) + cell / 2;
			cy[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = error ? Color.RED : 0xff1e88e5;
		// Stroke widths scale with radius, so the look is the same at any view size.
		paint.setStrokeWidth(radius / 10);
		for (int i = 0; i < 9; i++) {
			boolean on = path.contains(i);
			paint.setColor(on ? color : Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
		// 连线
		paint.setColor(color);
		paint.setStrokeWidth(radius / 5);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(cx[path.get(i - 1)], cy[path.get(i - 1)],
					cx[path.get(i)], cy[path.get(i)], paint);
		}
		// Line from the last cell to the finger, drawn only while the finger is down.
		if (moving && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(cx[last], cy[last], moveX, moveY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 新的一次绘制，清除上次的轨迹和错误标记
			path.clear();
			error = false;
			moving = true;
			// Also called on ACTION_DOWN, so a press that starts inside a circle counts that cell.
			addCell();
			break;
		case MotionEvent.ACTION_MOVE:
			addCell();
			break;
		case MotionEvent.ACTION_UP:
			moving = false;
			addCell();
			// Lifting without reaching any cell leaves path empty and no callback is made.
			if (!path.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int i : path) {
					password.append(i);
				}
				mCompleteListener.onComplete(password.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	// 手指落在某个圆内且未经过时，加入轨迹
	private void addCell() {
		for (int i = 0; i < 9; i++) {
			float dx = moveX - cx[i], dy = moveY - cy[i];
			// Squared distance is compared with 2·radius², so a hit is within about 1.41 radius of
			// the centre: about 106 px for radius 75. That stays well clear of neighbours 300 px
			// away, so one point matches at most one cell.
			if (dx * dx + dy * dy <= radius * radius * 2 && !path.contains(i)) {
				path.add(i);
			}
		}
	}
}
