/*
 * onTouchEvent sets the pager's intercept block on every touch event before normal Gallery
 * handling. onFling replaces momentum scrolling with one arrow-key press, so the selection moves
 * by exactly one image.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.lz.activity.changzhi.app.entry.view.ScrollPageAdvertment;

/**
 * 栏目列表头部的头条图片画廊。放在 ViewPager 的页里：手指在画廊上时不让 ViewPager 抢走横向滑动，
 * 每次快速滑动只翻一张。下方的分页圆点 ads 由选中监听更新。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	private ViewPager mPager;
	private ScrollPageAdvertment ads;

	public MyGallery(Context context, ScrollPageAdvertment ads) {
		super(context);
		this.ads = ads;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until setmPager is called, the pager is never blocked.
		if (mPager != null) {
			int action = event.getAction();
			// 按下和拖动时画廊独占横向滑动，抬起后交还 ViewPager
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 一次只翻一张
		boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
		// A finger moving right (end x larger than start x) selects the previous image through a
		// left key; missing events fall back to right. Returning true keeps the default fling from
		// also running.
		int keyCode = toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
