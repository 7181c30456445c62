/*
 * Builds one page of a paged grid. The shared singleton holds rows, columns and the page index,
 * and createGridView cuts that page out of a data list and adds a GridView showing it to a parent.
 * All three values carry over between calls, so set them before each createGridView that needs
 * different ones.
 */
package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分屏网格：每屏 rows x columns 项，显示第 whichScreen 屏
 */
public class GridViewHelper {

	private static GridViewHelper instance = new GridViewHelper();

	private int rows = 1;
	private int columns = 1;
	private int whichScreen = 0;

	private GridViewHelper() {
	}

	public static GridViewHelper getInstance() {
		return instance;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setWhichScreen(int whichScreen) {
		this.whichScreen = whichScreen;
	}

	/**
	 * 取当前屏的数据，用 adapterClass(Context, List) 构造适配器，网格加入 parent
	 */
	public void createGridView(Context context, ViewGroup parent, List<?> datas, Class<? extends ListAdapter> adapterClass) {
		int pageSize = rows * columns;
		// Example: rows 2, columns 3 and whichScreen 1 give pageSize 6 and items 6 to 11. With 8
		// items only 6 and 7 are shown, and a page past the end gives an empty grid.
		int from = whichScreen * pageSize;
		List<Object> screenDatas = new ArrayList<Object>();
		for (int i = from; datas != null && i < datas.size() && i < from + pageSize; i++) {
			screenDatas.add(datas.get(i));
		}
		GridView gridView = new GridView(context);
		gridView.setNumColumns(columns);
		try {
			// The adapter class needs a public (Context, List) constructor. Any reflection failure
			// becomes a RuntimeException that names the class.
			gridView.setAdapter(adapterClass.getConstructor(Context.class, List.class).newInstance(context, screenDatas));
		} catch (Exception e) {
			throw new RuntimeException("cannot create adapter " + adapterClass.getName(), e);
		}
		parent.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
