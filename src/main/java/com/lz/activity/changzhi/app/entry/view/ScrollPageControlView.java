/*
 * A row of page dots that generatePageControl rebuilds from scratch on every call, so setCount
 * must come first. The callback path lets ScrollViewGroup trigger that rebuild each time its
 * screen changes.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 分页圆点：共 count 个点，当前页的点高亮。作为 ScrollViewGroup 的回调随翻屏更新。
 */
public class ScrollPageControlView extends LinearLayout implements ScrollViewGroup.ScrollToScreenCallback {
	private int count;
	private Context context;

	public ScrollPageControlView(Context context) {
		this(context, null);
	}

	public ScrollPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Replaces the context used for new dot views and for the screen density.
	 */
	public void setActivity(Context activity) {
		this.context = activity;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** 重建圆点，第 currentIndex 个为当前页 */
	public void generatePageControl(int currentIndex) {
		removeAllViews();
		// Dots are 8 dp with half a dot of margin on each side; at density 2 that gives 16-pixel
		// dots with 8-pixel side margins.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setSize(size, size);
			// An index outside 0..count-1 leaves every dot gray.
			dot.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(dot);
			imageView.setSelected(i == currentIndex);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(imageView, params);
		}
	}

	@Override
	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}
}
