/*
 * Feeds a grid with one centred TextView per MicroPaper, showing its name as text and its logo
 * drawn above it.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.activity.changzhi.core.db.bean.MicroPaper;

import java.util.List;

/**
 * 微报网格：每项为微报的图标和名称
 */
public class MicroPaperGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<MicroPaper> microPapers;

	public MicroPaperGridViewAdapter(Context context, List<MicroPaper> microPapers) {
		this.context = context;
		this.microPapers = microPapers;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for any position.
		return microPapers != null ? microPapers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return microPapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, and only its text and icon are replaced.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
		}
		MicroPaper microPaper = microPapers.get(position);
		view.setText(microPaper.name);
		// The logo keeps its own size; a null logo leaves only the text.
		view.setCompoundDrawablesWithIntrinsicBounds(null, microPaper.logo, null, null);
		return view;
	}
}
