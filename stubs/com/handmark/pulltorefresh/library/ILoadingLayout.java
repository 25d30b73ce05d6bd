package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Part of the pull-to-refresh stand-in (see PullToRefreshBase): the labels of a header or footer.
 */
public interface ILoadingLayout {

	/**
	 * The library's interface also declares setTextTypeface, which this stub lacks.
	 */
	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
