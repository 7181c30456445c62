/*
 * Shows a topic page: the layout is added to the parent first, then up to 20 search results for
 * the topic are fetched in the background and turned into SearchArticle objects by their "type"
 * value, and a SearchListView is added on the UI thread. execute must get the topic name, a
 * Context and a ViewGroup, in that order. Tapping an item in group 2 either opens its url in a
 * viewer (type "2") or fetches its detail on a new thread. A Handler made on the UI thread then
 * starts ContentActivity with that detail.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.entry.TopicItemsActivity;
import com.lz.activity.changzhi.app.entry.widget.FlashDetailView;
import com.lz.activity.changzhi.app.entry.widget.SearchListView;
import com.lz.activity.changzhi.app.service.logic.LoadArticleDetailServiceLogic;
import com.lz.activity.changzhi.app.service.logic.SearchResultServiceLogic;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.module.xyyb.ConnectionHandler;
import com.lz.activity.changzhi.component.module.xyyb.ConnectionModule;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.FlashArticle;
import com.lz.activity.changzhi.core.db.bean.SearchArticle;
import com.lz.activity.changzhi.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangTopicTask extends AsyncTask<Object, Integer, List<SearchArticle>>
		implements AbstractTask {

	/**
	 * Sent as the "length" of the single request, always with start "0", so at most one page of
	 * results is ever asked for.
	 */
	public static final int DefaultRequestCount = 20;
	protected CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Starts as the constructor argument, which onPreExecute adds the layout to; doInBackground
	 * then replaces it with params[2].
	 */
	ViewGroup parent;
	private ScrollView scrollView;
	private View topicMain;
	/**
	 * Null until doInBackground runs; onPostExecute, the click handlers and the detail Handlers
	 * all use it to show toasts and start activities.
	 */
	Context context;
	String topicName;

	public XiangyangTopicTask(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	protected void onPreExecute() {
		// Inflated with the application instance rather than the passed Context, because that
		// Context only arrives later in doInBackground.
		topicMain = View.inflate(LauncherApplication.minstance,
				R.layout.xiangyang_topicmain, null);
		RelativeLayout detailTop = (RelativeLayout) topicMain
				.findViewById(R.id.topicDetail_top);
		// The top bar gets 9.3% of the screen height, e.g. a 1280 px screen gives (int) 119.04 =
		// 119 px.
		detailTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		scrollView = (ScrollView) topicMain.findViewById(R.id.scroll_view);
		// 返回按钮
		Button backBtn = (Button) topicMain
				.findViewById(R.id.tpoicmain_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// context is only set in doInBackground, so a tap before the background step runs
				// falls back to the parent's context; any hosting activity is closed.
				Context c = context != null ? context : parent.getContext();
				if (c instanceof Activity) {
					((Activity) c).finish();
				}

			}
		});

		// Added before the background step, so the empty page with its back button is visible
		// while loading; the topic title and list are only filled in onPostExecute.
		parent.addView(topicMain);
		super.onPreExecute();
	}

	@Override
	protected List<SearchArticle> doInBackground(Object... params) {
		// Parameter order is fixed: a String topic name, a Context, and a ViewGroup; another type
		// throws ClassCastException and fewer than three throws ArrayIndexOutOfBoundsException.
		topicName = (String) params[0];
		context = (Context) params[1];
		parent = (ViewGroup) params[2];
		String group = "5";
		// Group "5" is the default; only a topic name equal to this literal switches to group "4".
		// A null topic name throws NullPointerException here.
		if (topicName.equals("新华网")) {
			group = "4";
		}
		List<SearchArticle> searchArticles = requestSearchResult(group, "0",
				String.valueOf(DefaultRequestCount));
		return searchArticles;
	}

	@Override
	public List<SearchArticle> requestSearchResult(String group, String start,
			String length) {
		// The list order matches the order of the '#' placeholders in the template: group, key,
		// start, length.
		List<String> param = new ArrayList<String>();
		param.add(group);
		// The one-argument encode uses the platform's default charset to escape the topic name for
		// the query string.
		param.add(URLEncoder.encode(topicName));
		param.add(start);
		param.add(length);
		String searchUrl = Helpers.combinaStr(AppNet.getLinkedNet()
				+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#", param);
		List<String> sparams = new ArrayList<String>();
		sparams.add(searchUrl);
		Map<String, Object> datas = (Map<String, Object>) SearchResultServiceLogic
				.getInstance().logic(context, sparams);
		// Stays null when the service returns nothing or has no "result" entry. When entries exist
		// but none has type "0", "1" or "2", it is an empty list instead. onPostExecute treats
		// both cases the same way.
		List<SearchArticle> searchArticles = null;
		if (datas != null && datas.get("result") != null) {
			List<Map<String, String>> articles = (List<Map<String, String>>) datas
					.get("result");
			searchArticles = new ArrayList<SearchArticle>();
			// An entry without "type", or a type "0" entry without "Abstract" or "Title", throws
			// NullPointerException here and ends the task.
			for (Map<String, String> article : articles) {
				SearchArticle searchArticle = new SearchArticle();
				// 过滤报纸内容
				if (article.get("type").equals("0")) {
					String abstractContent = article.get("Abstract").replace(
							"\n", "");
					searchArticle.setAbstractContent(abstractContent);
					searchArticle.setArticleId(article.get("ArticleId"));
					searchArticle.setData(article.get("Date"));
					searchArticle.setPlateId(article.get("PlateId"));
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));
					String title = article.get("Title").replace("\n", "");
					searchArticle.setTitle(title);
					searchArticle.setTopic(article.get("Topic"));
					searchArticle.setVolumeId(article.get("VolumeId"));
					searchArticle.setUrl(article.get("url"));
					searchArticle.setType("0");
					searchArticles.add(searchArticle);
				}
				// 过滤要闻内容
				else if (article.get("type").equals("1")) {
					searchArticle
							.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("1");
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle
							.setProductName(article.get("ProductName"));
					searchArticle.setNewsFlashId(article.get("NewsFlashId"));
					searchArticle.setContent(article.get("Content"));
					searchArticle.setImage(article.get("Image"));
					searchArticles.add(searchArticle);
				}
				// 过滤 新华网内容
				else if (article.get("type").equals("2")) {
					searchArticle
							.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("2");
					searchArticle.setContent(article.get("Abstract"));
					searchArticle.setUrl(article.get("url"));
					searchArticles.add(searchArticle);
				}
			}
		}
		return searchArticles;
	}

	@Override
	protected void onPostExecute(List<SearchArticle> result) {
		super.onPostExecute(result);
		// With no results the user only gets a toast; no list is added and the topic title text is
		// left unset.
		if (result == null || result.size() == 0) {
			Toast.makeText(context, "未找到相关专题内容", Toast.LENGTH_SHORT).show();
		} else {
			final SearchListView listView = new SearchListView(context, null,
					result);
			listView.setTask(this);
			listView.type = 1;
			listView.setSearchListener(new SearchListView.SearchItemClickListener() {

				@Override
				public void onItemClick(int groupId, int position) {
					// Only taps reported with groupId 2 do anything; any other group id is
					// ignored.
					if (groupId == 2) {
						final SearchArticle article = (SearchArticle) listView
								.getItem(groupId, position);
						// 要闻
						if (article.getType().equals("1")) {
							final String newsFlashId = article
									.getNewsFlashId();
							// Created inside onItemClick on the UI thread, so handleMessage runs
							// on the main looper and may show toasts and start activities.
							final Handler flashHandler = new Handler() {
								FlashDetailView detailView;

								@Override
								public void handleMessage(Message msg) {
									// msg.obj is null whenever the worker's request or parse
									// threw, because flashArticle then keeps its initial null.
									if (msg.obj == null) {
										Toast.makeText(context,
												"网络异常", 1000)
												.show();
									} else {
										// The worker always sends what = 0, so the case below runs
										// for every non-null result.
										switch (msg.what) {
										case 0:
											// The title and content come from the fetched
											// FlashArticle, while the other extras come from the
											// tapped list item.
											Intent contentIntent = new Intent(
													context,
													ContentActivity.class);
											contentIntent.putExtra("whichpage",
													"XiangyangTopicTask");
											contentIntent.putExtra("id",
													article.getArticleId());
											contentIntent.putExtra(
													"paperName",
													article.getProductName());
											contentIntent.putExtra("title",
													((FlashArticle) msg.obj)
															.getTitle());
											contentIntent
													.putExtra(
															"content",
															((FlashArticle) msg.obj)
																	.getContents());
											contentIntent.putExtra("paperId",
													article.getProductId());
											contentIntent.putExtra(
													"volumelId",
													article.getVolumeId());
											contentIntent.putExtra("plateId",
													article.getPlateId());
											contentIntent.putExtra("type",
													"news");
											contentIntent.putExtra("imageUrl",
													article.getImage());
											contentIntent.putExtra("volumel",
													article.getData());
											context.startActivity(contentIntent);
											break;
										default:
											break;
										}
									}
								}
							};

							// The request runs on its own thread to keep network work off the UI
							// thread, and only hands its result back through flashHandler.
							new Thread() {
								public void run() {
									ConnectionHandler handler = (ConnectionHandler) LauncherApplication.zchat
											.getModuleManager().getModule(
													ConnectionModule.class);
									List<String> params = new ArrayList<String>();
									params.add(newsFlashId);
									// newsFlashId fills the single '#' in the request URL.
									String uri = Helpers
											.combinaStr(
													AppNet.getLinkedNet()
															+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
													params);
									FlashArticle flashArticle = null;
									// Any exception is only printed, so the Handler still gets a
									// message, with a null obj.
									try {
										InputStream is = handler
												.sendRequest(uri);
										flashArticle = LoadFlashDetailProtocol
												.getInstance().parse(is);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Message msg = flashHandler.obtainMessage(0,
											flashArticle);
									flashHandler.sendMessage(msg);
								};
							}.start();

						}// 新华网
						else if (article.getType().equals("2")) {
							// The url from the search entry goes into an ACTION_VIEW intent, so
							// any app that can view that Uri handles it.
							String url = article.getUrl();
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(it);
						}// 报纸内容
						else {
							final String url = article.getUrl();
							final Handler handlerDetail = new Handler() {

								public void handleMessage(Message msg) {
									super.handleMessage(msg);

									// A null map from the detail service shows a network-error
									// toast instead of opening the article.
									if (msg.obj == null) {
										Toast.makeText(context,
												"网络异常，无数据", 0).show();
									} else {
										Map<String, Object> datas = (Map<String, Object>) msg.obj;
										String content = (String) datas
												.get("content");
										Intent contentIntent = new Intent(
												context, ContentActivity.class);
										contentIntent.putExtra("whichpage",
												"XiangyangTopicTask");
										contentIntent.putExtra("id",
												article.getArticleId());
										contentIntent.putExtra("paperName",
												article.getProductName());
										contentIntent.putExtra("title",
												article.getTitle());
										contentIntent.putExtra("content",
												content);
										contentIntent.putExtra("paperId",
												article.getProductId());
										contentIntent.putExtra("volumelId",
												article.getVolumeId());
										contentIntent.putExtra("plateId",
												article.getPlateId());
										contentIntent.putExtra("type", "paper");
										contentIntent.putExtra("volumel",
												article.getData());
										// 拼接分享链接，与图片路径一起传给ContentActivity
										List<String> params = new ArrayList<String>();
										params.add(article.getProductId());
										params.add(article.getVolumeId());
										params.add(article.getPlateId());
										String shareUrl=Helpers.combinaStr(AppNet.getLinkedNet()
														+ RequestURLProvider.New_SHARE_URL,
												params);
										contentIntent.putExtra("url", shareUrl);
										contentIntent.putExtra("imageUrl",
												article.getImage());
										context.startActivity(contentIntent);
									}
								}
							};
							new Thread() {
								@Override
								public void run() {

									// 根据文章的url获取文章详细内容
									List<String> urlParam = new ArrayList<String>();
									urlParam.add(url);
									// The article's url is the only parameter for the detail
									// service; the returned map's "content" entry becomes the
									// article body.
									Map<String, Object> datas = (Map<String, Object>) LoadArticleDetailServiceLogic
											.getInstance().logic(context,
													urlParam);
									// The message is obtained from handlerDetail, so sendMessage
									// delivers it to that Handler on the UI thread.
									Message msg = handlerDetail.obtainMessage();
									msg.obj = datas;
									handlerDetail.sendMessage(msg);

								};
							}.start();
						}
					}
				}
			});
			// Set only on this path, so the title appears only when results were found.
			TextView topicText = (TextView) topicMain
					.findViewById(R.id.topic_name);
			topicText.setText(topicName);
			// The list goes into the ScrollView from the layout that onPreExecute inflated and
			// already attached to the parent.
			scrollView.addView(listView);
		}
	}

}
