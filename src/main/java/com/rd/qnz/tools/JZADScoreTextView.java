/*
 * A TextView subclass that adds no behavior and has only the two-argument constructor, so it is
 * created by inflating a layout.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 产品列表里显示预售开售时间的文字。
 */
public class JZADScoreTextView extends TextView {

	public JZADScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
