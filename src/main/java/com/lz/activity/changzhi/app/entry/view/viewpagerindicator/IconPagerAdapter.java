package com.lz.activity.changzhi.app.entry.view.viewpagerindicator;

/**
 * Gives one icon resource per page. Valid indexes are 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
	/** Get icon representing the page at {@code index} in the adapter. */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * Return the number of pages to display in the ViewPager.
	 */
	int getCount();
}
