package com.lz.activity.changzhi.app.entry.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	/**
	 * Binds to the pager and starts at initialPosition rather than the pager's current item.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	/**
	 * The indicator itself is a page-change listener, and this passes events on to another one.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
