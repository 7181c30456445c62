/*
 * Shows one tab per ViewPager page inside a horizontally scrolling strip and keeps the selected
 * tab and the current page in step. setViewPager makes this view the pager's page-change listener
 * and builds the tabs through notifyDataSetChanged. Tapping a tab moves the pager, the pager
 * reports back through onPageSelected, and setCurrentItem then marks the matching tab and posts a
 * runnable that centres it. Page events are passed on to the listener given to
 * setOnPageChangeListener, because this view takes the pager's own listener slot. A pager must be
 * bound before setCurrentItem or notifyDataSetChanged is called.
 */
package com.lz.activity.changzhi.app.entry.view.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.app.entry.view.ScrollViewCustom;

/**
 * 栏目标签条：每页一个标签，标题取自 PagerAdapter.getPageTitle。点标签翻到该页，翻页时选中的标签
 * 滚到中间。滑动边界监听（左右箭头）沿用 ScrollViewCustom 的 OnScrollStopListner。
 */
public class TabPageIndicator extends ScrollViewCustom implements PageIndicator {
	/**
	 * Used when the adapter returns a null title, so every tab gets non-null text.
	 */
	private static final CharSequence EMPTY_TITLE = "";

	/**
	 * Holds the tabs in page order, so child i is the tab for page i; animateToTab and
	 * setCurrentItem rely on this.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Last index applied by setCurrentItem; notifyDataSetChanged pulls it back into range when the
	 * page count shrinks.
	 */
	private int mSelectedTabIndex;
	/**
	 * The centring runnable still waiting to run, kept so a newer selection or a detach can cancel
	 * it; it is null once it has run.
	 */
	private Runnable mTabSelector;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// Only moves the pager; the tab is marked selected later, when the pager calls back
			// onPageSelected.
			mViewPager.setCurrentItem(tabView.index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Wrap-content width lets the strip grow wider than this view, which is what makes it
		// scrollable.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 左箭头：标签条向左滚半屏 */
	public void imageLeftOnClick(View v) {
		smoothScrollBy(-getWidth() / 2, 0);
		// Every scroll this class starts is followed by the ScrollViewCustom scroller task, so its
		// scroll-stop handling also covers scrolls started in code.
		startScrollerTask();
	}

	/** 右箭头：标签条向右滚半屏 */
	public void imageRightOnClick(View v) {
		smoothScrollBy(getWidth() / 2, 0);
		startScrollerTask();
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			// Drops an earlier centring that has not run yet, so only the latest selection scrolls
			// the strip.
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Lines the tab's centre up with the view's centre: a tab at left 400 and 100
				// wide, in a view 300 wide, gives 400 - (300 - 100) / 2 = 300.
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
				startScrollerTask();
			}
		};
		// Posted instead of run at once, so it runs after the pending layout pass gives freshly
		// added tabs their positions.
		post(mTabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a centring that is still queued, so it does not run against a view that has left
		// the window.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TabView tabView = new TabView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		// Zero means no icon, which notifyDataSetChanged passes when the adapter is not an
		// IconPagerAdapter.
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Page events are only forwarded; this view itself reacts to selection alone.
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab strip in step with swipes; the pager call inside setCurrentItem names the
		// page that is already current.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks this view from the previous pager so its events stop arriving.
			mViewPager.setOnPageChangeListener(null);
		}
		// The tabs are built from the adapter, so a pager without one is refused.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 按 PagerAdapter 当前的页重建标签 */
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds from scratch, so every call recreates all tab views.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? EMPTY_TITLE : title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
		}
		// For example, index 5 with 3 pages becomes 2, and with no pages it becomes 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		// Applies the selection to the new tabs and centres the selected one.
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setViewPager first reselects the remembered index; this call then moves to the requested
		// page.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		// Sets the state of every tab, so the previously selected one is cleared without being
		// tracked separately.
		int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = mTabLayout.getChildAt(i);
			// An item with no matching tab leaves every tab unselected and centres nothing.
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	/**
	 * Returns the index this view last applied; the pager is not asked.
	 */
	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This listener receives each page event after this view has handled it.
		mListener = listener;
	}

	/** 一个标签：选中时红色加粗 */
	private static class TabView extends TextView {
		/**
		 * Page index set by addTab and read by the click listener.
		 */
		private int index;

		TabView(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			setGravity(Gravity.CENTER);
			setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The first state set whose states all match wins, so selected tabs get the red colour
			// and the empty set catches every other state with dark grey.
			setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
					new int[] { Color.rgb(0xCC, 0x00, 0x00), Color.DKGRAY }));
		}

		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);
			// Bold is faked on the paint so it follows selection without a second typeface.
			getPaint().setFakeBoldText(selected);
		}
	}
}
