package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library, which can't be had here: a small working replacement
 * with the members the app calls. A vertical layout of a header, the refreshable view and a
 * footer. Pulling down while the view is at its top (or, in Mode.BOTH, up at its bottom) shows the
 * pull label, then past the threshold the release label; letting go there shows the refreshing
 * label and calls the listener, until onRefreshComplete(). Children given in XML go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode has more values, among them PULL_FROM_START, PULL_FROM_END and DISABLED.
	 * This stub knows only these two, and any mode but BOTH allows only the pull down.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final Label header, footer;
	private final int threshold, touchSlop;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> listener;
	private float startY;
	private Label pulling;
	private boolean refreshing, built;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new Label(context, "下拉刷新", "松开刷新", "正在刷新...");
		footer = new Label(context, "上拉加载更多", "松开加载更多", "正在加载...");
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		built = true;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A refreshable view that is not a ViewGroup fails here with a ClassCastException, where
		// the library throws UnsupportedOperationException.
		if (built) {
			((ViewGroup) refreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * Header and footer snap back to zero height at once, where the library scrolls them back
	 * smoothly.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.show(null, 0);
		footer.show(null, 0);
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The labels of the header (start), the footer (end) or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
		// With both flags false this stub still returns the footer's labels, while the library
		// returns a proxy over no layouts. The library also honours the mode here, which this stub
		// ignores.
		return start && end ? new Proxy(header, footer) : new Proxy(start ? header : footer);
	}

	/** On a move past the slop from where the finger went down: the label being pulled, or null. */
	private Label pullFor(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pulling = null;
		} else if (pulling == null && !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
				pulling = header;
			} else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
				pulling = footer;
			}
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pullFor(ev) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Label label = pullFor(ev);
		if (label == null) {
			return ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		int distance = (int) Math.abs(ev.getY() - startY) / 2;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			label.show(distance >= threshold ? label.release : label.pull, distance);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = null;
			if (distance < threshold || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				label.show(null, 0);
				return true;
			}
			refreshing = true;
			if (listener != null && label == header) {
				listener.onPullDownToRefresh(this);
			} else if (listener != null) {
				listener.onPullUpToRefresh(this);
			}
			if (refreshing) {
				label.show(label.refreshingLabel, threshold);
			}
		}
		return true;
	}

	private static class Label extends TextView {
		CharSequence pull, release, refreshingLabel, updated = "";

		Label(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			setGravity(Gravity.CENTER);
			this.pull = pull;
			this.release = release;
			this.refreshingLabel = refreshing;
		}

		void show(CharSequence text, int height) {
			setText(text == null ? "" : updated.length() == 0 ? text : text + "\n" + updated);
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	private static class Proxy implements ILoadingLayout {
		private final Label[] labels;

		Proxy(Label... labels) {
			this.labels = labels;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (Label l : labels) {
				l.updated = label == null ? "" : label;
			}
		}

		public void setLoadingDrawable(Drawable drawable) {
			for (Label l : labels) {
				l.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		}

		public void setPullLabel(CharSequence pullLabel) {
			for (Label l : labels) {
				l.pull = pullLabel;
			}
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (Label l : labels) {
				l.refreshingLabel = refreshingLabel;
			}
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			for (Label l : labels) {
				l.release = releaseLabel;
			}
		}
	}
}
