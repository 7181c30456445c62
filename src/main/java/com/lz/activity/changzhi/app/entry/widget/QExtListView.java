/*
 * An ExpandableListView that acts as its own scroll listener and pins a copy of a group header
 * above the list while that group's children are scrolled past. On each scroll it finds the row at
 * the top-left pixel; when that row is a child of a later group, it builds a fresh header from the
 * adapter and adds it to the parent, which must be a FrameLayout. _groupIndex and _groupLayout
 * carry the pinned group and its overlay view from one scroll event to the next.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class QExtListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private ExpandableListAdapter _exAdapter = null;
	private LinearLayout _groupLayout;

	/**
	 * -1 means no header is pinned; any child row's group index is greater, so the first child row
	 * scrolled to the top pins its group.
	 */
	private int _groupIndex = -1;

	public QExtListView(Context context) {
		super(context);
		// The view listens to its own scroll; installing another listener replaces this one and
		// stops the pinning.
		super.setOnScrollListener(this);
	}

	public QExtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public QExtListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this._exAdapter == null) {
			this._exAdapter = getExpandableListAdapter();
		}

		// Row under the top-left corner of the list, i.e. the topmost visible row.
		int ptp = view.pointToPosition(0, 0);
		if (ptp != AdapterView.INVALID_POSITION) {
			QExtListView qExlist = (QExtListView) view;
			long pos = qExlist.getExpandableListPosition(ptp);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			// A group header row at the top yields child -1; treating it as group -1 makes the
			// next branch empty the overlay, since the real header is already showing.
			if (childPos < 0) {
				groupPos = -1;
			}
			if (groupPos < this._groupIndex) {
				this._groupIndex = groupPos;
				if (this._groupLayout != null)
					this._groupLayout.removeAllViews();

			} else if (groupPos > this._groupIndex) {
				// Throws ClassCastException unless the list sits directly in a FrameLayout.
				final FrameLayout fl = (FrameLayout) getParent();
				this._groupIndex = groupPos;
				if (this._groupLayout != null)
					fl.removeView(this._groupLayout);

				// The group view is built with no convertView and no parent and must be a
				// LinearLayout.
				this._groupLayout = (LinearLayout) getExpandableListAdapter().getGroupView(groupPos, true, null, null);
				this._groupLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The re-add is posted so it runs after this click finishes, putting the
						// overlay last in the parent again at 50 pixels high.
						QExtListView.this.collapseGroup(QExtListView.this._groupIndex);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								fl.removeView(QExtListView.this._groupLayout);
								fl.addView(QExtListView.this._groupLayout, new LayoutParams(LayoutParams.FILL_PARENT, 50));
							}
						});

					}
				});

				// Added as the last child so it draws above the list, and kept visible.
				fl.addView(this._groupLayout, fl.getChildCount(), new LayoutParams(LayoutParams.FILL_PARENT, 50));
				this._groupLayout.setVisibility(View.VISIBLE);
			}

		}
	}
}
