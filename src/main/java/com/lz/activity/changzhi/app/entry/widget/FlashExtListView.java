/*
 * Builds a vertical list of bold, left-aligned topic names for one paper, each in a white row,
 * with a 2-pixel gray line above every row after the first. A tap gives the delegate the paper id,
 * the topic id as a string and the tapped row's layout. The delegate is looked up at tap time.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.core.db.bean.Topic;

import java.util.List;

public class FlashExtListView extends LinearLayout{
	private FlashExtListViewDelegate delegate;

	private List<Topic> 			 dataSource;
	
	/**
	 * Passed unchanged as the first delegate argument for every row.
	 */
	private String					 paperId;

	public FlashExtListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FlashExtListViewDelegate delegate) {
		this.delegate = delegate;
	}

	public FlashExtListView(Context context) {
		super(context);
	};

	public FlashExtListView(Context context,String paperId,List<Topic> dataSource) {
		super(context);
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}

	private void init() {
		// A null or empty topic list leaves the view empty.
		if (dataSource == null || dataSource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < dataSource.size(); i++) {
			final Topic item = dataSource.get(i);
			final LinearLayout l = new LinearLayout(getContext());
			l.setGravity(Gravity.CENTER);
			l.setOrientation(LinearLayout.VERTICAL);
			if (i > 0) {
				TextView line = new TextView(getContext());
				line.setBackgroundColor(0xFF888888);
				l.addView(line, LayoutParams.FILL_PARENT, 2);
			}
			TextView t = new TextView(getContext());
			t.setGravity(Gravity.LEFT);
			t.setTag(t.getId());
			t.setTextSize(26);
			// Fake bold draws heavier strokes on the current typeface, without needing a bold
			// font.
			t.getPaint().setFakeBoldText(true);
			t.setTextColor(Color.BLACK);
			t.setText(item.getName());
			t.setPadding(20, 20, 0, 20);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {// 进行回调
						// Argument order is paper id first and topic id second, filling the
						// interface's page1 and paper parameters.
						delegate.onItemClick(paperId,item.getId()+"", l);
					}
				}
			});
			l.addView(t, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			l.setBackgroundColor(Color.WHITE);
			addView(l, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	public interface FlashExtListViewDelegate {
		public void onItemClick(String page1,String paper,LinearLayout l);
	}
}
