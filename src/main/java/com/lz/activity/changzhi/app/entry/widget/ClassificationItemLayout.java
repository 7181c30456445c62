/*
 * Keeps paging state for loading a row's sub-items alongside the layout itself. The getters and
 * setters only store and return values with no checks, so callers must keep currentPage and
 * dataSize matched to what they have loaded.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 便民分类的一行：除视图外还记着展开后子项分页加载的状态（已加载页数、已加载条数）。
 */
public class ClassificationItemLayout extends LinearLayout {
	/** 每页加载的条数 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Both counters start at zero, meaning nothing has been loaded yet.
	 */
	private int currentPage = 0;
	private int dataSize = 0;

	public ClassificationItemLayout(Context context) {
		super(context);
	}

	public ClassificationItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * Always ten; there is no setter.
	 */
	public int getPageSize() {
		return PAGE_SIZE;
	}
}
