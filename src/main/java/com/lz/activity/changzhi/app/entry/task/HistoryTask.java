/*
 * Loads saved search terms from SearchHistoryDB off the UI thread and lists them so that tapping
 * one re-runs that search through SearchTask. doInBackground keeps the views and database it is
 * given and reads the rows. onPostExecute binds the rows, shows or hides the delete button, and
 * wires both click handlers, which share the task's fields.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.db.impl.SearchHistoryDB;
import com.lz.activity.changzhi.core.util.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 加载历史记录
public class HistoryTask extends AsyncTask<Object, Integer, Object> {
	ArrayList historyData;
	Context context;
	ViewGroup parent;// 搜索主面板
	View searchResult;
	SearchHistoryDB searchHistoryDB;// 数据库
	private ListView historyLv;// 历史搜索
	LinearLayout searchParent;// 头面板（包括搜索主面板和搜索中面板）
	LinearLayout search;
	private RelativeLayout deleteHistory;// 删除历史

	@Override
	protected Object doInBackground(Object... objects) {
		context = (Context) objects[0];
		historyLv = (ListView) objects[1];
		deleteHistory = (RelativeLayout) objects[2];
		// 下列图层主要是提出软键盘
		searchParent = (LinearLayout) objects[3];
		search = (LinearLayout) objects[4];
		searchResult = (View) objects[5];
		searchHistoryDB = (SearchHistoryDB) objects[7];
		historyData = getHistoryListData();
		return historyData;
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if (historyData.size() == 0) {
			deleteHistory.setVisibility(View.GONE);
		} else {
			deleteHistory.setVisibility(View.VISIBLE);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, historyData,
				R.layout.history_item, new String[] { "historyname" },
				new int[] { R.id.historyItem_tv });
		historyLv.setAdapter(adapter);
		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// 隐藏输入面板
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(search.findViewById(
						R.id.search_content1).getWindowToken(), 0);
				Helpers.showProgress();
				// The row position indexes straight into historyData because the adapter was built
				// from that same list.
				String searchhistoryContent = (String) ((Map) historyData
						.get(arg2)).get("historyname");
				// The argument order must match what SearchTask reads; the chosen term sits at
				// index 2.
				Object[] objs = { context, searchParent, searchhistoryContent,
						null, parent, search, searchResult,
						searchHistoryDB };
				SearchTask task = new SearchTask();
				task.execute(objs);
			}
		});
		deleteHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the stored rows and hides the list and the button; historyData keeps its
				// old entries until a new task rebuilds it.
				searchHistoryDB.delete();
				historyLv.setVisibility(View.GONE);
				deleteHistory.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Copies each row's "name" column into a map under "historyname", the key the adapter binds to
	 * historyItem_tv. An empty cursor yields an empty list, because moveToFirst leaves it already
	 * after the last row.
	 */
	public ArrayList<Map<String, String>> getHistoryListData() {
		ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
		Cursor c = searchHistoryDB.queay();
		Map<String, String> map;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			map = new HashMap<String, String>();
			map.put("historyname", c.getString(c.getColumnIndex("name")));
			historyList.add(map);
			c.moveToNext();
		}
		c.close();
		return historyList;
	}

}
