/*
 * The same page dots as ScrollPageControlView, built from a context alone.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;

/**
 * 头条图片（广告）画廊下方的分页圆点，随画廊选中项更新。
 */
public class ScrollPageAdvertment extends ScrollPageControlView {

	public ScrollPageAdvertment(Context context) {
		super(context);
	}
}
