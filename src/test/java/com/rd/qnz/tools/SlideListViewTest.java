/*
 * Builds a SlideListView laid out at 480 by 800 px. It feeds the list a synthetic down, move and
 * up gesture, then reads each row's horizontal scroll. A mostly horizontal swipe to the left
 * should open only the touched row, and by no more than its hidden 80 px part. A mostly vertical
 * move should leave the row closed.
 */
package com.rd.qnz.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.qnz.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SlideListViewTest extends AppTest {

	/** A list whose rows hold a full-width text and an 80 px part beyond the right edge. */
	private SlideListView list() {
		final Context context = RuntimeEnvironment.getApplication();
		SlideListView list = new SlideListView(context, null);
		list.setAdapter(new ArrayAdapter<String>(context, 0, new String[] { "a", "b" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(context);
				TextView text = new TextView(context);
				text.setText(getItem(position));
				// In this horizontal row the text takes the whole 480 px width, which pushes the
				// next 80 px child past the right edge; that width is the furthest a row can
				// slide.
				row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				row.addView(new TextView(context), new LinearLayout.LayoutParams(80, 100));
				return row;
			}
		});
		// Rows exist only after measure and layout; without these two calls getChildAt would find
		// no rows to check.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static void swipe(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// The touch starts at y = 50, inside the first 100 px tall row, so only row 0 should
		// react.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 50 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 50 + dy, 0));
	}

	@Test
	public void horizontalSwipeSlidesTheRowOpen() {
		SlideListView list = list();
		// The finger moves 150 px left but only 5 px down, yet the row stops at 80, the width of
		// its hidden part, not at 150.
		swipe(list, -150, 5);
		assertEquals(80, list.getChildAt(0).getScrollX());
		assertEquals(0, list.getChildAt(1).getScrollX());
	}

	@Test
	public void verticalMoveLeavesTheRow() {
		SlideListView list = list();
		// The gesture moves 150 px down against 20 px left, so it counts as vertical and the row
		// keeps scrollX 0.
		swipe(list, -20, 150);
		assertEquals(0, list.getChildAt(0).getScrollX());
	}
}
