/*
 * Wraps one scrolling child between a header tip and a footer tip, both added after inflation with
 * zero height. onInterceptTouchEvent takes a drag only when it passes the touch slop toward an
 * edge the child can no longer scroll past and the matching listener is set. onTouchEvent then
 * sizes the tip at half the finger distance. On release past refreshHeight it enters the
 * refreshing state and calls the listener. While refreshing, no new pull starts until the caller
 * runs the matching complete method.
 */
package com.lz.activity.changzhi.core.weibo.sina.webkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 弹性刷新布局：包住一个列表，列表在顶端时下拉、在底端时上拉，松开后（拉过一定距离）通知
 * OnHeaderRefreshListener / OnFooterRefreshListener；刷新结束由调用方 onHeaderRefreshComplete /
 * onFooterRefreshComplete 收起提示。
 */
public class PullToRefreshView extends LinearLayout {

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView header;
	private TextView footer;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Direction of the current pull; reset on each intercepted ACTION_DOWN and after each release.
	 */
	private int pullState = PULL_NONE;
	/**
	 * True from a triggering release until onHeaderRefreshComplete or onFooterRefreshComplete
	 * runs; new pulls are blocked meanwhile.
	 */
	private boolean refreshing = false;
	private float downY;
	private int touchSlop;
	/** 拉过这个高度松开才刷新 */
	private int refreshHeight;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Minimum movement before a drag counts as a pull, so taps and small jitters still reach
		// the list.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 50 dp converted to pixels, for example 100 px on a screen with density 2.
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		header = newTip();
		footer = newTip();
	}

	private TextView newTip() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(Color.GRAY);
		tip.setVisibility(View.GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header goes in at index 0 and the footer is appended, so the inflated child sits
		// between them; the tips are added only here, that is, when the layout is inflated.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 被包住的列表（头尾提示之外的第一个子视图） */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (refreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - downY;
			View list = content();
			// canScrollVertically(-1) being false means the list is at its top; with no child, a
			// pull is allowed in either direction.
			if (dy > touchSlop && headerListener != null && (list == null || !list.canScrollVertically(-1))) {
				pullState = PULL_DOWN;
				// Returning true makes this view take the rest of the gesture, and the child
				// receives ACTION_CANCEL.
				return true;
			}
			if (dy < -touchSlop && footerListener != null && (list == null || !list.canScrollVertically(1))) {
				pullState = PULL_UP;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing) {
			return true;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child consumed the down, such as with no child at all.
			downY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - downY;
			// When the pull did not come through interception, the first move fixes its direction.
			if (pullState == PULL_NONE) {
				if (dy > 0 && headerListener != null) {
					pullState = PULL_DOWN;
				} else if (dy <= 0 && footerListener != null) {
					pullState = PULL_UP;
				}
			}
			if (pullState == PULL_DOWN) {
				// The tip grows at half the finger distance. Example: a 120 px drag gives 60 px;
				// with a 100 px refreshHeight the tip stays below it and shows the pulling text.
				showTip(header, (int) Math.max(dy / 2, 0), "下拉刷新", "松开后刷新");
			} else if (pullState == PULL_UP) {
				showTip(footer, (int) Math.max(-dy / 2, 0), "上拉加载更多", "松开后加载");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The tip's current height, not the finger position, decides the outcome; a release
			// below refreshHeight collapses both tips.
			if (pullState == PULL_DOWN && header.getLayoutParams().height >= refreshHeight) {
				refreshing = true;
				showTip(header, refreshHeight, "正在刷新…", "正在刷新…");
				// refreshing is set and the tip is pinned at refreshHeight before the call, so a
				// listener that completes synchronously still ends with the tip collapsed and
				// pulls enabled.
				headerListener.onHeaderRefresh(this);
			} else if (pullState == PULL_UP && footer.getLayoutParams().height >= refreshHeight) {
				refreshing = true;
				showTip(footer, refreshHeight, "正在加载…", "正在加载…");
				footerListener.onFooterRefresh(this);
			} else {
				hideTip(header);
				hideTip(footer);
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void showTip(TextView tip, int height, String pulling, String release) {
		// The text switches at exactly refreshHeight, matching the >= test used on release.
		tip.setText(height >= refreshHeight ? release : pulling);
		tip.getLayoutParams().height = height;
		// Height 0 also sets GONE, so the tip takes no space.
		tip.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		tip.requestLayout();
	}

	private void hideTip(TextView tip) {
		tip.getLayoutParams().height = 0;
		tip.setVisibility(View.GONE);
		tip.requestLayout();
	}

	/** 下拉刷新结束，收起头部提示 */
	public void onHeaderRefreshComplete() {
		// Clearing refreshing lets the next pull start.
		refreshing = false;
		hideTip(header);
	}

	/** 加载更多结束，收起底部提示 */
	public void onFooterRefreshComplete() {
		refreshing = false;
		hideTip(footer);
	}
}
