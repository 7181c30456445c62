package com.lz.activity.changzhi.app.entry.listener;

import com.lz.activity.changzhi.app.entry.view.WheelView;

/**
 * 滑轮选择器在滚动的时候 OnWheelChangedListener
 * 接口是自定义的，通过这个接口我们可以监听到停止的值。
 * 滚动后显示该控件的实际值.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
