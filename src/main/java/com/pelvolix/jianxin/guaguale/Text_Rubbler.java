/*
 * Scratch card view: a TextView with an opaque cover bitmap drawn over its text, erased by finger
 * strokes painted in CLEAR mode. beginRubbler sets colour, stroke and threshold and builds the
 * cover when the view has a size, either at once or later in onSizeChanged. When a stroke ends,
 * transparent cover pixels are counted; past the threshold the cover is dropped. If a prize name
 * was set, GuaGuaLeActivity is then started with the prize and the record id.
 */
package com.pelvolix.jianxin.guaguale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 刮刮乐控件：文字上盖一层涂层，手指划过处擦除。刮开超过给定比例后涂层全部去掉，
 * 有奖品时打开 GuaGuaLeActivity 填写收货信息。
 */
public class Text_Rubbler extends TextView {

	private Bitmap mBitmap;// 涂层
	private Canvas mCanvas;
	private Paint mPaint;// 擦除用的画笔
	private Path mPath;
	private int color;// 涂层颜色
	private int percent;// 刮开超过百分之几算刮开
	private Context context;
	/**
	 * Empty by default, which checkRubbler treats as no prize.
	 */
	private String jiangpin = "", recordid = "";// 奖品名称，中奖记录id

	public Text_Rubbler(Context context) {
		super(context);
	}

	public Text_Rubbler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始刮奖：涂层颜色，刮擦的宽度，刮开的百分比
	 */
	public void beginRubbler(int color, int strokeWidth, int percent,
			Context context) {
		this.color = color;
		this.percent = percent;
		this.context = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLEAR makes painted pixels fully transparent in the cover, which both reveals the text
		// and is what checkRubbler counts.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(strokeWidth);
		mPath = new Path();
		// Before layout, width and height are 0, so building the cover is left to onSizeChanged.
		if (getWidth() > 0 && getHeight() > 0) {
			initCover(getWidth(), getHeight());
		}
	}

	/**
	 * 奖品名称与中奖记录id，未中奖时均为空
	 */
	public void setJiangPin(String jiangpin, String recordid) {
		this.jiangpin = jiangpin;
		this.recordid = recordid;
	}

	private void initCover(int w, int h) {
		// The cover is fully filled with the colour and drawn after super.onDraw, so it hides the
		// text until erased.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 已开始刮奖且涂层还没建立（控件还没有大小时调用了 beginRubbler）
		if (mPaint != null && mBitmap == null && w > 0 && h > 0) {
			initCover(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no cover (not started, or already revealed), touches get normal TextView handling.
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(x, y);
			// The whole path since ACTION_DOWN is redrawn on each move; CLEAR makes the repeated
			// overlap harmless.
			mCanvas.drawPath(mPath, mPaint);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			mCanvas.drawPath(mPath, mPaint);
			// Checking only on finger up keeps the full pixel scan out of the move events.
			checkRubbler();
			break;
		}
		invalidate();
		return true;
	}

	// 统计涂层中已擦除（透明）的像素比例
	private void checkRubbler() {
		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		int[] pixels = new int[w * h];
		mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int cleared = 0;
		for (int pixel : pixels) {
			// The top 8 bits are alpha, and 0 means the pixel is fully erased.
			if ((pixel >>> 24) == 0) {
				cleared++;
			}
		}
		// Long math avoids int overflow on large views. Example: 300x200 gives 60000 pixels; with
		// percent 60 the test is cleared*100 > 3600000, i.e. more than 36000 cleared.
		if (cleared * 100L > (long) percent * pixels.length) {
			// 刮开了：去掉整个涂层
			mBitmap = null;
			if (jiangpin != null && !jiangpin.equals("")) {
				Intent intent = new Intent(context, GuaGuaLeActivity.class);
				intent.putExtra("jiangpin_name", jiangpin);
				intent.putExtra("recordid", recordid);
				context.startActivity(intent);
			}
		}
	}
}
