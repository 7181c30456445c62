/*
 * Loads category rows into the kind list and switches the panel from the progress bar to that
 * list. doInBackground skips the fetch when the list's adapter already has items and returns null.
 * In that case onPostExecute only changes visibility and keeps the existing adapter.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载分类窗口
 * 
 */
public class LoadCategoryTask extends AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private int limit = 0;
	private Context context;
	private ProgressBar conditionBar;
	private ListView placeList;
	private ListView kindList;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		context = (Context) params[0];
		conditionBar = (ProgressBar) params[1];
		placeList = (ListView) params[2];
		kindList = (ListView) params[3];
		ListAdapter kindAdapter = kindList.getAdapter();
		List<Map<String, Object>> datas = null;
		// A null adapter or zero items means nothing is loaded yet; limit is always 0 here.
		if (kindAdapter == null || kindAdapter.getCount()==0) {
			datas = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> data = DataFactory.getInstance().loadCategoryDatas(context,limit);
			if (data != null && data.size() > 0) {
				datas.addAll(data);
			}
		}

		return datas;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		conditionBar.setVisibility(View.GONE);
		kindList.setVisibility(View.VISIBLE);
		placeList.setVisibility(View.GONE);
		if (result!=null) {
		// Binds each row's "name" and "id" values to the two text views of simple_list_item.
		SimpleAdapter kindAdapter = new SimpleAdapter ( context,
				result, R.layout.simple_list_item, new String[] { "name", "id" },
				new int[] { R.id.simple_item_name, R.id.simple_item_id });
		kindList.setAdapter(kindAdapter);
		kindAdapter.notifyDataSetChanged();
		kindList.postInvalidate();
		}
	}
}
