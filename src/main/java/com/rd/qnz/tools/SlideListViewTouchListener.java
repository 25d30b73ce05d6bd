/*
 * Lets a horizontal drag scroll a ListView row's own content, so children placed past its right
 * edge come into view, and leaves vertical drags to the list. ACTION_DOWN records the start point
 * and the row, ACTION_MOVE chooses once between sliding and scrolling after the touch slop is
 * passed, and ACTION_UP or ACTION_CANCEL snaps the row fully open or shut. openRow keeps the open
 * row until a touch lands on another row.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * SlideListView 的触摸处理：在一行上横向滑动时把这一行跟着手指左右滑开，露出它右边界外的隐藏部分
 * （行布局里超出行宽的子 View，如删除按钮），松手时过半就停在打开处，否则收回；竖向移动仍由列表滚动。
 * 同时只打开一行。
 */
public class SlideListViewTouchListener implements View.OnTouchListener {

	private final ListView listView;
	private final int touchSlop;
	private float downX, downY;
	private int startScroll;
	private View row, openRow;
	private boolean sliding, scrolling;

	public SlideListViewTouchListener(Context context, ListView listView, int touchSlop) {
		this.listView = listView;
		this.touchSlop = touchSlop;
	}

	/** 行的隐藏部分宽度：子 View 超出行右边界的距离 */
	private static int hiddenWidth(View row) {
		// Example: a 300-pixel row whose last child ends at 420 gives 120; with no overflowing
		// child the result is 0 and the row never slides.
		int right = row.getWidth();
		if (row instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				right = Math.max(right, ((ViewGroup) row).getChildAt(i).getRight());
			}
		}
		return right - row.getWidth();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			sliding = scrolling = false;
			int position = listView.pointToPosition((int) downX, (int) downY);
			// The adapter position minus the first visible position gives the row's index among
			// the on-screen children.
			row = position < 0 ? null : listView.getChildAt(position - listView.getFirstVisiblePosition());
			if (openRow != null && openRow != row) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			startScroll = row == null ? 0 : row.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!sliding && !scrolling && row != null) {
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY) && hiddenWidth(row) > 0) {
					sliding = true;
					// Sending the list a cancel clears its pending press and scroll, so the row
					// does not also click or scroll the list.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancel);
					cancel.recycle();
				} else if (Math.abs(event.getY() - downY) > touchSlop) {
					scrolling = true;
				}
			}
			if (sliding) {
				row.scrollTo(Math.max(0, Math.min(hiddenWidth(row), startScroll - (int) dx)), 0);
			}
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!sliding) {
				return false;
			}
			sliding = false;
			// The row opens only when more than half is shown, e.g. hidden width 120 and scrollX
			// 70 give 140 > 120.
			boolean open = row.getScrollX() * 2 > hiddenWidth(row);
			row.scrollTo(open ? hiddenWidth(row) : 0, 0);
			openRow = open ? row : null;
			return true;
		}
		return false;
	}
}
