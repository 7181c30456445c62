package com.lz.activity.changzhi.app.entry.listener;

import com.lz.activity.changzhi.app.entry.view.WheelView;

/**
 * 滚轮控件的滚动监听接口
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
