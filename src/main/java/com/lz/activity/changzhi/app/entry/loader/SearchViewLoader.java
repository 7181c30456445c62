/*
 * Builds the search screen: a keyword box with name suggestions, tabs for hot keywords and search
 * history, and a second search-result view that is prepared but only handed on to the tasks.
 * loader() inflates the layout and adds it to parent. It fills the hot list from a network fetch
 * on a worker thread and the suggestion adapter from a database query on another. Clicks pass the
 * views and the history store to HistoryTask or SearchTask. onResume() reads the search and
 * searchResult fields that loader() assigns, so loader() must run first.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.task.HistoryTask;
import com.lz.activity.changzhi.app.entry.task.SearchTask;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.db.impl.SearchHistoryDB;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SearchViewLoader extends AbstractViewLoader {
	/**
	 * Eagerly created single instance; the private constructor leaves getInstance() as the only
	 * way to reach it.
	 */
	private static SearchViewLoader instance = new SearchViewLoader();
	ArrayList hotData;
	ArrayList historyData;
	private SearchHistoryDB searchHistoryDB;
	private View searchResult;
	private String searchContent;
	LinearLayout searchParent;
	LinearLayout search;
	/**
	 * Shared by the worker threads in loader() and onResume() that read the name list for
	 * suggestions.
	 */
	private DBHelper dbHelper=(DBHelper)(InstanceFactory.getInstance().getInstance(DBHelperImpl.class));
	private SearchViewLoader() {
	};
	public static SearchViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader() {
		// The progress shown here is closed by the suggestion handler once the name list arrives.
		Helpers.showProgress();
		final View searchView = View.inflate(context, R.layout.new_search, null);
		RelativeLayout searchTop=(RelativeLayout) searchView.findViewById(R.id.searchTop);
		// The top bar's height is 9.3% of the screen height, truncated by the int cast; for a
		// 1920-pixel screen that is 178.56, so 178.
		searchTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		// The inflated view is kept in the cache pool under the key "search".
		cacheManager.getCachePool().put("search", searchView);
		parent.addView(searchView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		final AutoCompleteTextView searchEdit = (AutoCompleteTextView) searchView
				.findViewById(R.id.search_content1);

		// A new history store is made on each loader() call and kept in the field for the tasks
		// and getHistoryListData().
		searchHistoryDB = new SearchHistoryDB(context);
		searchParent = (LinearLayout) searchView
				.findViewById(R.id.searchparent_layout);
		search = (LinearLayout) searchView.findViewById(R.id.search_layout);//当前view的
		
		final TextView history = (TextView) searchView
				.findViewById(R.id.history_tv);
		final TextView hotSearch = (TextView) searchView
				.findViewById(R.id.hotsearch_tv);
		final ListView historyLv = (ListView) searchView
				.findViewById(R.id.history_listView);
		final ListView hotLv = (ListView) searchView
				.findViewById(R.id.hot_listView);
		final RelativeLayout deleteHistory = (RelativeLayout) searchView
				.findViewById(R.id.delete_history);
		deleteHistory.setVisibility(View.GONE);
		
		hotLv.setDividerHeight(0);
		hotLv.setVisibility(View.VISIBLE);
		historyLv.setDivider(null);

		// The handler belongs to the looper of the thread running loader(), so the adapter is set
		// there rather than on the worker thread.
		final Handler hotWordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Kept in the field so that a click on a hot item can find its keyword by list
				// position.
				hotData = (ArrayList) msg.obj;
				final SimpleAdapter hotAadapter = new SimpleAdapter(context,
						hotData, R.layout.history_item,
						new String[] { "keyWord" },
						new int[] { R.id.historyItem_tv });
				hotLv.setAdapter(hotAadapter);
			}
		};

		// The network fetch runs off the calling thread; if it fails, an empty list is posted and
		// the hot list is left blank.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = hotWordHandler.obtainMessage();
				msg.obj = getHotListData();
				hotWordHandler.sendMessage(msg);
			}
		}.start();
		// 搜索历史旧条目的单法监听
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				history.setBackgroundResource(R.drawable.history2);
				hotSearch.setBackgroundResource(R.drawable.history1);
				history.setTextColor(Color.BLACK);
				hotSearch.setTextColor(Color.rgb(194, 194, 194));
				// Shows history and hides the hot list; the checks leave a view alone when it is
				// already in the wanted state.
				if (historyLv.getVisibility() == View.GONE) {
					historyLv.setVisibility(View.VISIBLE);
				}
				if (hotLv.getVisibility() == View.VISIBLE) {
					hotLv.setVisibility(View.GONE);
				}
				// The array is passed as the task's varargs, so each value's position is what the
				// task sees. searchResult is read from the field at click time, so it holds the
				// view inflated further down.
				Object objs[] = { context, historyLv, deleteHistory,
						searchParent, search, searchResult, parent,
						searchHistoryDB };
				new HistoryTask().execute(objs);
			}
		});
		// 热门搜索条目监听
		hotSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hotSearch.setBackgroundResource(R.drawable.searchtab1);
				history.setBackgroundResource(R.drawable.searchtab2);
				hotSearch.setTextColor(Color.BLACK);
				history.setTextColor(Color.rgb(194, 194, 194));
				if (hotLv.getVisibility() == View.GONE) {
					hotLv.setVisibility(View.VISIBLE);
				}
				if (historyLv.getVisibility() == View.VISIBLE) {
					historyLv.setVisibility(View.GONE);
				}
				// The delete-history row is hidden on the hot tab whatever HistoryTask did with
				// it.
				deleteHistory.setVisibility(View.GONE);
			}
		});
		// 热词条目的监听
		hotLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						search.findViewById(R.id.search_content1)
								.getWindowToken(), 0);
				Helpers.showProgress();
				// The clicked index is a position in hotData, and each element is a map with one
				// "keyWord" entry.
				String hotWord = (String) ((Map) hotData.get(index))
						.get("keyWord");
				// The fourth slot is null here, and the array has eight elements where the search
				// button sends nine.
				Object objs[] = { context, searchParent, hotWord,null,
						parent, search, searchResult, searchHistoryDB };
				new SearchTask().execute(objs);
			}
		});
		
		/*搜索结果*/
		searchResult = View.inflate(context, R.layout.search, null);
		RelativeLayout searchResultTop=(RelativeLayout) searchResult.findViewById(R.id.searchResult_topLayout);
		searchResultTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		// 搜索
		ImageButton searchBtn = (ImageButton) searchView
				.findViewById(R.id.searchbt);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty string is refused; text of spaces alone passes and is searched.
				if (!searchEdit.getText().toString().equals("")
						&& searchEdit.getText().toString() != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
							0);
					Helpers.showProgress();
					searchContent = searchEdit.getText().toString();
					Object objs[] = { context,
							searchParent, searchContent, null,
							parent, search, searchResult,  searchHistoryDB, null };
					new SearchTask().execute(objs);
				} else {
					Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Helpers.closeProgress();
				searchEdit.setFocusable(true);
				searchEdit.setAdapter((ArrayAdapter<String>) msg.obj);
			}
		};
		
		//**加载所有元数据的名字,添加到Adapter中
		new Thread() {
			public void run() {
				// Suggestions are the name column of wendaoPaper in ascending orderId order.
				String sql = "SELECT name FROM wendaoPaper ORDER BY orderId ASC";
				Cursor cursor = dbHelper.query(sql);
				List<String> list = new ArrayList<String>();
				// Visits rows by position; an empty table gives an empty adapter.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					list.add(cursor.getString(0));
				}
				cursor.close();
				ArrayAdapter<String> adapter = new ArrayAdapter<>(context,android.R.layout.simple_dropdown_item_1line, list);					
				Message msg = handler.obtainMessage();
				msg.obj = adapter;
				handler.sendMessage(msg);
				
			};
		}.start();
		
	}

	 /**
	  * Uses the search and searchResult fields, so loader() must have run. Focus is cleared from
	  * both boxes and the name list is read again.
	  */
	 @Override
	protected void onResume() {
		 final AutoCompleteTextView searchEdit = (AutoCompleteTextView)search.findViewById(R.id.search_content1);
		 final AutoCompleteTextView searchEditResult = (AutoCompleteTextView)searchResult.findViewById(R.id.search_content2);
		 searchEdit.clearFocus();
		 searchEditResult.clearFocus();
		 
		final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Helpers.closeProgress();
					
					searchEdit.setFocusable(true);
					// One adapter instance is shared by both the search box and the result-page
					// box.
					searchEdit.setAdapter((ArrayAdapter<String>) msg.obj);
					searchEditResult.setAdapter((ArrayAdapter<String>) msg.obj);
				}
			};
			//**加载所有元数据的名字,添加到Adapter中
			new Thread() {
				public void run() {
					String sql = "SELECT name FROM wendaoPaper ORDER BY orderId ASC";
					Cursor cursor = dbHelper.query(sql);
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						list.add(cursor.getString(0));
					}
					cursor.close();
					ArrayAdapter<String> adapter = new ArrayAdapter<>(context,android.R.layout.simple_dropdown_item_1line, list);					
					Message msg = handler.obtainMessage();
					msg.obj = adapter;
					handler.sendMessage(msg);
					
				};
			}.start();
	}

	/**
	 * Maps each row of the history store to an entry keyed "historyname". With no rows,
	 * moveToFirst leaves the cursor after last, so the list comes back empty. Needs the
	 * searchHistoryDB that loader() sets.
	 */
	public ArrayList<Map<String, String>> getHistoryListData() {
		ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
		Cursor c = searchHistoryDB.queay();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("historyname", c.getString(c.getColumnIndex("name")));
			historyList.add(map);
			c.moveToNext();
		}
		c.close();
		return historyList;
	}

	/**
	 * Fetches hot keywords from the server path under AppNet.getLinkedNet() and wraps each one in
	 * a single-entry map keyed "keyWord"; the local list hides the field of the same name.
	 */
	public ArrayList<Map<String, String>> getHotListData() {
		ArrayList<Map<String, String>> hotData = new ArrayList<Map<String, String>>();
		URL url;
		InputStream is = null;
		Map<String, Object> hotWords = new HashMap<String, Object>();
		try {
			url = new URL(AppNet.getLinkedNet()
					+ "/wendao/manage/getHotkeys.action");
			is = url.openStream();
			// On any caught exception hotWords stays an empty map, so the "keywords" lookup gives
			// null and an empty list is returned.
			hotWords = ParseFactory.getInstance().parserHotWordIs(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		ArrayList<String> data = (ArrayList) hotWords.get("keywords");
		if (data != null) {
			// For keywords ["a", "b"] this gives two maps, {keyWord=a} and {keyWord=b}, in the
			// same order.
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("keyWord", data.get(i));
				hotData.add(map);
			}
		}
		return hotData;
	}
}
