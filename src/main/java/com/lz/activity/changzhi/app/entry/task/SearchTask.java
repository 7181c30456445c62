/*
 * Runs one keyword search and shows its results. In the background it reads its inputs from a
 * positional params array, finds local papers whose name contains the keyword, attaches each
 * paper's area names, and requests the first page of remote search articles. On the UI thread it
 * swaps the search panel for the result view and wires the back and re-search buttons. It records
 * a new keyword in the history and builds a SearchListView. Item clicks branch by group and
 * article type into plate loading, detail fetches on worker threads, or an external viewer. The
 * fields set in doInBackground are reused by requestSearchResult and onPostExecute, so
 * doInBackground must run first.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.entry.widget.SearchListView;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.bean.FlashArticle;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.SearchArticle;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.db.impl.SearchHistoryDB;
import com.lz.activity.changzhi.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTask extends AsyncTask<Object, Integer, Map<String, List>>
		implements AbstractTask {

	private SearchHistoryDB searchHistoryDB;
	LinearLayout search;
	LinearLayout searchParent;
	AutoCompleteTextView searchEditResult;
	View searchResult;
	ImageButton searchResultBtn;
	Boolean flag;
	ImageButton back;
	ViewGroup parent;

	Context context;
	String searchContent;
	
	/**
	 * Page size for the remote search; the first request asks for this many items starting at 0.
	 */
	public static final int DefaultRequestCount = 20; // 1页20条
	
	private ContentDisplyer contentDisplayer;

	/**
	 * Resolved once, when the task object is created; the container view is taken from the shared
	 * cache pool under the key "container".
	 */
	private CacheManager cacheManager = (CacheManager)
	InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private FrameLayout container = (FrameLayout)
	cacheManager.getCachePool().get("container");


	/**
	 * Back handling for the content displayer: it shows the container's first child again and
	 * removes the topmost (last) child, releasing the displayer before its view is detached.
	 */
	@SuppressWarnings("serial")
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate(){
		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context context) {
			
			Helpers.showStatus();

			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();

				contentDisplayer.release();
				container.removeViewAt(container.getChildCount()-1);

			}

		}

	};
	

	ScrollView scrollView;

	@SuppressWarnings("deprecation")
	@Override
	protected Map<String, List> doInBackground(Object... params) {

		// Expected params layout: 0 context, 1 parent layout that hosts either panel, 2 keyword, 4
		// parent group, 5 search input panel, 6 result panel, 7 history DB.
		context = (Context) params[0];
		searchContent = (String) params[2];
		parent = (ViewGroup) params[4];

		searchParent = (LinearLayout) params[1];
		search = (LinearLayout) params[5];
		searchResult = (View) params[6];

		searchHistoryDB = (SearchHistoryDB) params[7];

		// Checked before any insert: true means the keyword is not yet in the history, and
		// onPostExecute stores it only then.
		flag = judge(searchContent);

		scrollView = (ScrollView) searchResult.findViewById(R.id.scrollView);

		searchResultBtn = (ImageButton) searchResult
				.findViewById(R.id.search2_bt);

		List<Paper> papers = new ArrayList<Paper>();

		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
		// 转义单引号，防止搜索内容破坏SQL语句
		String sql = "SELECT * FROM wendaoPaper WHERE name like '%"
				+ searchContent.replace("'", "''") + "%'";
		// Columns are read by position (0 id, 1 name, 2 logo path, 5 version id, 6 version name),
		// so this depends on the wendaoPaper column order.
		Cursor cursor = dbHelper.query(sql);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Paper paper = new Paper();
			paper.setId(cursor.getInt(0));
			paper.setName(cursor.getString(1));
			paper.setLogoPath(cursor.getString(2));
			paper.setVersionId(cursor.getString(5));
			paper.setVersionName(cursor.getString(6));
			papers.add(paper);
		}
		cursor.close();

		for (Paper p : papers) {

			List<Area> listArea = new ArrayList<Area>();

			// The id is an int, so it is concatenated without quoting; each paper costs one extra
			// query for its area names.
			String sql2 = "SELECT a.name FROM wendaoArea a WHERE a.id in (SELECT areaId from wendaoPaperArea WHERE paperId="
					+ p.getId() + ")";
			Cursor cursorArea = dbHelper.query(sql2);

			for (int j = 0; j < cursorArea.getCount(); j++) {
				cursorArea.moveToPosition(j);
				Area area = new Area();
				area.setName(cursorArea.getString(0));
				listArea.add(area);

			}
			p.setAreas(listArea);
			cursorArea.close();
		}
		/**
		 * 请求搜索结果
		 */
		List<SearchArticle> searchArticles = requestSearchResult("0","0",String.valueOf(DefaultRequestCount));
		

		// onPostExecute reads these two keys back; "SearchList" is null when the remote request
		// yields no "result", which triggers the no-result toast.
		Map<String, List> searchParams = new HashMap<String, List>();
		searchParams.put("PaperList", papers);
		searchParams.put("SearchList", searchArticles);
		return searchParams;
	}

	/**
	 * 请求搜索文章
	 * @param group
	 * @param start
	 * @param length
	 * @return
	 */
	@Override
	public List<SearchArticle> requestSearchResult(String group,String start, String length) {
		// The four values follow the order of the # placeholders in the URL template: group, key,
		// start, length.
		List<String> param = new ArrayList<String>();
		param.add(group);
		// Uses the platform default charset, so a keyword like "a b" is sent as "a+b".
		param.add(URLEncoder.encode(searchContent));
		param.add(start);
		param.add(length);

		String searchUrl = Helpers.combinaStr(
				AppNet.getLinkedNet()
						+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
						param);

		Map<String, Object> datas = DataFactory.getInstance()
				.loadSearchResult(context, searchUrl);

		// Stays null unless a "result" list came back; an empty result list gives an empty,
		// non-null list, so no toast is shown for it.
		List<SearchArticle> searchArticles = null;

		if (datas != null && datas.get("result") != null) {
			List<Map<String, String>> articles = (List<Map<String, String>>) datas
					.get("result");

			if (articles != null) {
				searchArticles = new ArrayList<SearchArticle>();

				for (Map<String, String> article : articles) {

					SearchArticle searchArticle = new SearchArticle();

					// Three kinds are mapped. Type "0" carries paper article ids and a detail url,
					// "1" carries a news flash id plus inline content and image, and "2" carries
					// only a url opened externally. Items of any other type are dropped.
					if (article.get("type").equals("0")) {

						// Newlines are stripped from the abstract and the title, so list rows show
						// them on one line.
						String abstractContent = article.get("Abstract")
								.replace("\n", "");
						searchArticle.setAbstractContent(abstractContent);

						searchArticle.setArticleId(article.get("ArticleId"));
						searchArticle.setData(article.get("Date"));
						searchArticle.setPlateId(article.get("PlateId"));
						searchArticle.setProductId(article.get("ProductId"));
						searchArticle
								.setProductName(article.get("ProductName"));

						String title = article.get("Title").replace("\n", "");
						searchArticle.setTitle(title);

						searchArticle.setTopic(article.get("Topic"));
						searchArticle.setVolumeId(article.get("VolumeId"));
						searchArticle.setUrl(article.get("url"));
						searchArticle.setType("0");

						searchArticles.add(searchArticle);

					} else if (article.get("type").equals("1")) {

						searchArticle.setTitle(article.get("Title").replace(
								"\n", ""));
						searchArticle.setData(article.get("Date"));
						searchArticle.setType("1");

						searchArticle.setProductId(article.get("ProductId"));
						searchArticle
								.setProductName(article.get("ProductName"));
						searchArticle.setNewsFlashId(article.get("NewsFlashId"));
						searchArticle.setContent(article.get("Content"));
						searchArticle.setImage(article.get("Image"));

						searchArticles.add(searchArticle);

					} else if (article.get("type").equals("2")) {
						searchArticle.setTitle(article.get("Title").replace(
								"\n", ""));
						searchArticle.setData(article.get("Date"));
						searchArticle.setType("2");
						searchArticle.setContent(article.get("Abstract"));
						searchArticle.setUrl(article.get("url"));

						searchArticles.add(searchArticle);
					} else {
						// 当前没有此类型
					}
				}
			}
		}
		
		return  searchArticles;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(final Map<String, List> maps) {
		super.onPostExecute(maps);

		// Replaces the search input panel with the result panel. The back listener below reverses
		// this by re-adding the panel.
		searchParent.removeAllViews();

		searchParent.addView(searchResult);

		back = (ImageButton) searchResult.findViewById(R.id.search_back);

		searchEditResult = (AutoCompleteTextView) searchResult
				.findViewById(R.id.search_content2);

		searchEditResult.setText(searchContent);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// Hides the keyboard before switching panels; the token of the result input field
				// is used because that field may hold focus.
				imm.hideSoftInputFromWindow(
						searchResult.findViewById(R.id.search_content2)
								.getWindowToken(), 0);

				searchParent.removeAllViews();
				searchParent.addView(search);
				search.findViewById(R.id.search_content1).clearFocus();

			}

		});

		// Re-searching from the result screen starts a SearchResultTask with its own four-element
		// params (context, scrollView, text, history DB) instead of a new SearchTask.
		searchResultBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {

				String searchResultContent = searchEditResult.getText()
						.toString();

				if (!searchResultContent.equals("") && searchResultContent != null) {

					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(searchResultBtn
							.getWindowToken(), 0);


					Helpers.showProgress();

					Object[] objs = { context, scrollView, searchResultContent,
							searchHistoryDB };
					SearchResultTask task = new SearchResultTask();
					task.execute(objs);

				} else {
					Toast.makeText(context, "输入框为空", 500).show();
				}

			}
		});

		// Closes the progress indicator that is expected to be open while the search runs.
		Helpers.closeProgress();
		if (maps.get("SearchList") == null)
			Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
		// Only keywords that judge found absent are inserted, which keeps duplicates out of the
		// history; an empty keyword is never stored.
		if (flag && !searchContent.equals("")) {
			searchHistoryDB.insert(searchContent);
		}
		
		// A new displayer is built for each search result screen, and uiDelegate releases it on
		// back.
		contentDisplayer = new ContentDisplyer(context, uiDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				contentDisplayer.getWebView().setInitScale(newScale);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载图片
				super.onPageFinished(view, url);
				Helpers.closeProgress();
				contentDisplayer.callback();
				// The file server defaults to the CDMA one; a linked net containing "cuc" switches
				// to the EVDO server, and "ctc" keeps the default. The server is passed to the
				// page's getsrc script once loading finishes.
				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer
						.loadUrl("javascript:getsrc('" + fileServer + "')");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Helpers.showProgress();
			}

		});
		final SearchListView listView = new SearchListView(context,
				maps.get("PaperList"), maps.get("SearchList"));
		// The list gets this task so it can call requestSearchResult itself, which relies on
		// context and searchContent already set by doInBackground.
		listView.setTask(this);
		listView.setSearchListener(new SearchListView.SearchItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(int groupId, int position) {

				// Group 1 holds papers from the local query; group 2 holds remote search articles.
				switch (groupId) {
				case 1: {
					Helpers.showProgress();
					Paper paper = (Paper) listView.getItem(groupId, position);
					Action action = new Action();
					// Action id "1016" is recorded for every kind of result click, each with
					// different identifying fields.
					action.setActionId("1016");
					action.setProductId(paper.getId() + "");
					action.setProduct(paper.getName());
					ActionHandler.getInstance().save(action);

					// Positional params for LoadDefautlPlateDataTask: context, paper id,
					// displayer, version id, host layout.
					Object[] objs = { context, paper.getId(), contentDisplayer,
							paper.getVersionId(),
							searchParent };
					LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
					task.execute(objs);

				}
					break;
				case 2: {

					Helpers.showProgress();
					final SearchArticle article = (SearchArticle) listView
							.getItem(groupId, position);
					if (article.getType().equals("1")) {
						
						String newsFlashId = article.getNewsFlashId();
						
						// Created on the UI thread, so handleMessage runs there. It receives what
						// 0 with the parsed FlashArticle, or a null obj when the request or parse
						// failed.
						final Handler flashHandler = new Handler(){
							public void handleMessage(Message msg) {
								Helpers.closeProgress();
								if (msg.obj == null) {

									Toast.makeText(context, "网络异常",
											1000).show();

								} else {
									switch (msg.what) {
									case 0: {
										Intent contentIntent = new Intent(
												context,
												ContentActivity.class);
										
										contentIntent.putExtra("id", article.getArticleId());
										contentIntent.putExtra("paperName", article.getProductName());
										// Title and contents come from the freshly fetched flash,
										// while ids and names come from the search item.
										contentIntent.putExtra("title", ((FlashArticle) msg.obj).getTitle());
										contentIntent.putExtra("content", ((FlashArticle) msg.obj).getContents());
										contentIntent.putExtra("paperId", article.getProductId());
										contentIntent.putExtra("volumelId",  article.getVolumeId());
										contentIntent.putExtra("plateId", article.getPlateId());
										contentIntent.putExtra("type", "news");
										contentIntent.putExtra("imageUrl", article.getImage());
										contentIntent.putExtra("volumel", article.getData());
										
										context.startActivity(contentIntent);
										break;
									}

									}
								}
							}
						};
						
						new Thread(){
							public void run() {
								Action action = new Action();
								action.setActionId("1016");
								action.setNewsFlashId(article.getNewsFlashId());
								action.setNewsFlash(article.getTitle());
								ActionHandler.getInstance().save(action);
								
								ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
								.getInstance().getInstance(
										DefaultConnectionManager.class);
								
								// Registers a default connection manager in the factory the first
								// time one is not found.
								if (connectionManager == null) {
									connectionManager = DefaultConnectionManager
											.getInstance();
									InstanceFactory.getInstance()
											.add(connectionManager);
								}
								ConnectionHandler handler = connectionManager
								.getConnectionHandler();
								
								List<String> params = new ArrayList<String>();
								params.add(newsFlashId);
								
								String uri = Helpers.combinaStr(
										AppNet.getLinkedNet()
												+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
										params);

								InputStream is;
								FlashArticle flashArticle = null;
								try {
									is = handler.sendRequest(uri);
									flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = flashHandler.obtainMessage(
										0, flashArticle);
								flashHandler.sendMessage(msg);
							}
						}.start();
						
						
					} else if (article.getType().equals("2")) {
						// Nothing loads in the app here, so the progress opened above is closed
						// before handing the url to an external viewer.
						Helpers.closeProgress();
						String url = article.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {
						// Type "0" (and any other remaining type): the article detail is loaded by
						// url on a worker thread, and the handler expects a map with a "content"
						// entry.
						final String url = article.getUrl();

						final Handler handlerDetail = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Helpers.closeProgress();
								if (msg.obj == null) {

									Toast.makeText(context, "网络异常，无数据",
											Toast.LENGTH_SHORT).show();

								} else {
									String content = (String) ((Map<String, Object>) msg.obj)
											.get("content");

									Intent contentIntent = new Intent(context,
											ContentActivity.class);

									contentIntent.putExtra("id", article.getArticleId());
									contentIntent.putExtra("paperName", article.getProductName());
									contentIntent.putExtra("title", article.getTitle());
									contentIntent.putExtra("content", content);
									contentIntent.putExtra("paperId", article.getProductId());
									contentIntent.putExtra("volumelId",  article.getVolumeId());
									contentIntent.putExtra("plateId", article.getPlateId());
									contentIntent.putExtra("type", "paper");
									contentIntent.putExtra("imageUrl", article.getImage());
									contentIntent.putExtra("volumel", article.getData());
									
									// Ids are listed in the order of the placeholders in the share
									// URL template: product, volume, plate.
									List<String> params = new ArrayList<String>();
									params.add(article.getProductId());
									params.add(article.getVolumeId());
									params.add(article.getPlateId());

									String shareUrl = Helpers.combinaStr(
											AppNet.getLinkedNet()
													+ RequestURLProvider.New_SHARE_URL,
											params);
									contentIntent.putExtra("url", shareUrl);
									context.startActivity(contentIntent);

								}
							}
						};

						new Thread() {
							public void run() {
								Action action = new Action();
								action.setActionId("1016");
								action.setProductId(article.getProductId() + "");
								action.setProduct(article.getProductName());
								action.setArticleId(article.getArticleId());
								action.setArticle(article.getTitle());
								ActionHandler.getInstance().save(action);
								Map<String, Object> datas = DataFactory
										.getInstance().loadArticleDetail(
												context, url);

								Message msg = handlerDetail.obtainMessage();
								msg.obj = datas;
								handlerDetail.sendMessage(msg);
							}
						}.start();

					}

				}
					break;
				default:
					break;
				}

			}
		});

		// Resets the scroll position before replacing the previous result list with the new one.
		scrollView.scrollTo(0, 0);
		scrollView.removeAllViews();
		scrollView.addView(listView);
	}

	public SearchTask() {
		super();
	}

	/**
	 * 判断搜索历史中是否有这个记录
	 * 
	 * @param content
	 * @return
	 */
	public Boolean judge(String content) {

		// Returns false as soon as a history row's name equals the keyword, else true. An empty
		// history makes the loop body never run, so it returns true. For example, with history
		// ["news", "sport"], "sport" gives false and "weather" gives true.
		Boolean flag = true;
		Cursor cursor = searchHistoryDB.queay();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (cursor
					.getString(cursor.getColumnIndex("name"))
					.equals(content)) {
				flag = false;
				cursor.close();
				return flag;
			} else
				flag = true;
			cursor.moveToNext();
		}
		cursor.close();

		return flag;

	}

}
