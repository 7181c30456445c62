/*
 * Forwards ScrollLayout's screen changes to one ScrollToScreenCallback, which
 * ScrollPageControlView implements.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助页的分屏滑动容器：在 ScrollLayout 的分屏滑动之上，每切换一屏就回调页码控件。
 */
public class ScrollViewGroup extends ScrollLayout {
	private ScrollToScreenCallback scrollToScreenCallback;

	public ScrollViewGroup(Context context) {
		super(context);
	}

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
		// Holds one callback; setting a new one replaces the old.
		this.scrollToScreenCallback = callback;
	}

	@Override
	protected void onScreenChanged(int screen) {
		// With no callback set, screen changes go unreported.
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(screen);
		}
	}

	/** 切换到某一屏后的回调 */
	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}
}
