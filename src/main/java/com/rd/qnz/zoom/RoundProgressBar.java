/*
 * Draws a background ring and over it a progress arc or pie slice sized by progress/max, with an
 * optional percentage in the middle. Attributes are read once in the constructor, setProgress
 * clamps the value and requests a redraw, and onDraw reuses one Paint and RectF, switching style
 * and color for each part.
 */
package com.rd.qnz.zoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rd.qnz.R;

/**
 * 圆环进度条：底色圆环上按 progress/max 画进度弧（style 为 FILL 时画扇形），中间可显示百分比。
 */
public class RoundProgressBar extends View {

	/**
	 * With this style the sweep is a filled pie slice and the percentage text is not drawn; any
	 * other value draws an outlined arc.
	 */
	private static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor, roundProgressColor, textColor, max, style, progress;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth1, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, 0);
		a.recycle();
	}

	/** 设置进度（0..max），可在主线程外调用 */
	public synchronized void setProgress(int progress) {
		// Example: with max 100, 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, so the view is treated as square; the radius is inset by half
		// the stroke so the ring's outer edge meets the view edge, e.g. width 200 and stroke 10
		// give center 100 and radius 95.
		float center = getWidth() / 2f, radius = center - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, paint);
		paint.setColor(roundProgressColor);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		// The arc starts at -90 degrees, the top, and runs clockwise; e.g. progress 25 of 100
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);
		if (textIsDisplayable && style != FILL) {
			// The value is truncated, so 2 of 3 shows "66%".
			String text = (int) (100f * progress / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The text is centered horizontally by its measured width, and its baseline sits
			// textSize/3 below the center so it lands roughly at mid-height.
			canvas.drawText(text, center - paint.measureText(text) / 2, center + textSize / 3, paint);
		}
	}
}
