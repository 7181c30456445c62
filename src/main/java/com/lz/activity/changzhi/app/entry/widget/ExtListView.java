/*
 * Builds a vertical list of tappable paper names from a list of Paper beans, one white row per
 * paper, and reports taps through a delegate. Rows are created once, by the constructor that takes
 * the list. The delegate is read only when a row is tapped, so it may be set after construction.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.core.db.bean.Paper;

import java.util.List;

public class ExtListView extends LinearLayout {
	/**
	 * Read at tap time, so taps made before it is set do nothing.
	 */
	private ExtListViewDelegate delegate;

	private List<Paper> dataSource;

	public ExtListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ExtListViewDelegate delegate) {
		this.delegate = delegate;
	}

	public ExtListView(Context context) {
		// The context-only constructor builds no rows.
		super(context);
	};

	public ExtListView(Context context, List<Paper> dataSource) {
		super(context);
		this.dataSource = dataSource;
		init();
	}

	private void init() {
		// A null or empty list leaves the view empty, with its default orientation.
		if (dataSource == null || dataSource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < dataSource.size(); i++) {
			final Paper item = dataSource.get(i);

			final LinearLayout l = new LinearLayout(getContext());
			l.setGravity(Gravity.CENTER);
			l.setOrientation(LinearLayout.VERTICAL);
			// The first row gets no separator, so three papers give two 3-pixel black lines
			// between rows.
			if (i > 0) {
				TextView line = new TextView(getContext());
				line.setBackgroundColor(Color.BLACK);
				l.addView(line, LayoutParams.FILL_PARENT, 3);
			}
			TextView t = new TextView(getContext());
			t.setGravity(Gravity.CENTER);
			t.setTag(t.getId());
			t.setTextSize(25);
			t.setTextColor(Color.BLACK);
			t.setText(item.getName());
			t.setPadding(0, 20, 0, 20);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {// 进行回调
						// Passes the id as a string, the paper's version id as the second
						// argument, and the tapped row's layout.
						delegate.onItemClick(item.getId() + "",item.getVersionId(), l);
					}
				}
			});
			l.addView(t, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			l.setBackgroundColor(Color.WHITE);
			this.addView(l, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public interface ExtListViewDelegate {
		public void onItemClick(String id,String name, LinearLayout l);
	}
}
