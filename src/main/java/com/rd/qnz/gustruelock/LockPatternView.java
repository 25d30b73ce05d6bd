/*
 * Touch view for a 3×3 gesture grid. drawn mirrors the pattern list, so each cell joins a pattern
 * at most once. A touch adds the first unused cell whose circle contains the point. onDraw paints
 * circles, connecting lines and a trailing line to the finger from that state. Listeners receive
 * copies of the list, so later touches do not change what they hold.
 */
package com.rd.qnz.gustruelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rd.qnz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码视图：按下后划过的点依次连成图案，抬起时交给监听者。
 * 属性 aspect 为 "square"（默认）时取宽高中较小者画成正方形。
 */
public class LockPatternView extends View {

	public static class Cell {
		public final int row, column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean square;
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	private float touchX, touchY;
	/**
	 * True between down and up; only then is the line from the last cell to the finger drawn.
	 */
	private boolean inProgress;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		// A missing attribute counts as square; any other value keeps the measured size.
		square = aspect == null || "square".equals(aspect);
		a.recycle();
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	/**
	 * Also resets the mode to Correct, so a red Wrong display ends when the next touch starts.
	 */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : drawn) {
			java.util.Arrays.fill(row, false);
		}
		mode = DisplayMode.Correct;
		invalidate();
	}

	/** 图案转成字符串，每个点为 row*3+column */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// Each cell gives one digit from 0 to 8, so the string length equals the cell count.
			// For example, row 1, column 2 gives 5, and the top row drawn left to right gives
			// "012".
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (square) {
			int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(side, side);
		}
	}

	private float cellW() {
		// With width 300 and no padding, each cell is 100 wide and centerX(1) is 150.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellH() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellW();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellH();
	}

	/** 触点落在某点的圆内时返回该点 */
	private Cell hit(float x, float y) {
		// Hit circles use 35% of the smaller cell side, a little larger than the 30% drawn
		// circles; cells of 100 by 100 give radii of 35 and 30.
		float radius = Math.min(cellW(), cellH()) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (!drawn[row][column] && Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
					return new Cell(row, column);
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch discards the previous pattern, including one still shown after an
			// earlier up.
			clearPattern();
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			addHit();
			return true;
		case MotionEvent.ACTION_MOVE:
			addHit();
			return true;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			invalidate();
			// A touch that hit no cell reports nothing on up.
			if (listener != null && !pattern.isEmpty()) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	private void addHit() {
		Cell cell = hit(touchX, touchY);
		if (cell != null) {
			drawn[cell.row][cell.column] = true;
			pattern.add(cell);
			if (listener != null) {
				listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn cells and lines use red in Wrong mode and tab_select otherwise; unused cells are
		// outlines in tab_default.
		int accent = getResources().getColor(mode == DisplayMode.Wrong ? R.color.red : R.color.tab_select);
		float radius = Math.min(cellW(), cellH()) * 0.3f;
		// Line width is a quarter of the circle radius, e.g. 7.5 for a radius of 30.
		paint.setStrokeWidth(radius / 4);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				paint.setStyle(drawn[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(drawn[row][column] ? accent : getResources().getColor(R.color.tab_default));
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
			}
		}
		paint.setColor(accent);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
		}
	}
}
