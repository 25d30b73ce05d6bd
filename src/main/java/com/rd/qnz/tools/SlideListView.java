/*
 * A ListView that hands its touch handling to a SlideListViewTouchListener. The XML-inflation
 * constructor builds that listener with the list itself and the device's paging touch slop.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 自定义list，通过触摸监听处理滑动事件
 */
public class SlideListView extends ListView {

	 private SlideListViewTouchListener touchListener;
     
	    public SlideListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        ViewConfiguration configuration = ViewConfiguration.get(getContext());
	        // This value comes in pixels, already scaled for the display density.
	        int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	        touchListener = new SlideListViewTouchListener(context, this, touchSlop);
	        setOnTouchListener(touchListener);
	    }

	}
