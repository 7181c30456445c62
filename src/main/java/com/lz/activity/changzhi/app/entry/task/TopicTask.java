/*
 * Searches the server for articles on a topic and shows the results on a topic screen that
 * replaces the contents of a given layout. doInBackground unpacks its parameters, picks a search
 * group from the topic name and calls requestSearchResult for the first 20 results.
 * requestSearchResult builds the search URL, loads it through DataFactory and turns each raw map
 * into a SearchArticle according to its "type". onPostExecute builds a SearchListView that
 * receives this task through setTask. Its click listener either fetches a news flash, opens a link
 * in a viewer, or loads article detail before starting ContentActivity. The back button puts the
 * previous view back.
 */
package com.lz.activity.changzhi.app.entry.task;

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
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.widget.FlashDetailView;
import com.lz.activity.changzhi.app.entry.widget.SearchListView;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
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

public class TopicTask extends AsyncTask<Object, Integer, List<SearchArticle>>
		implements AbstractTask {
	String topicName;
	Context context;
	CacheManager cacheManager;
	ViewGroup parent;
	LinearLayout topicParent;
	LinearLayout topicView;

	@Override
	protected List<SearchArticle> doInBackground(Object... params) {
		// Params order: topic name, context, topic container, cache manager, previous topic view;
		// index 3 is read before index 2 because the cache is needed to fetch "paperFrame".
		topicName = (String) params[0];
		context = (Context) params[1];
		cacheManager = (CacheManager) params[3];
		parent = (ViewGroup) cacheManager.getCachePool().get("paperFrame");
		topicParent = (LinearLayout) params[2];
		topicView = (LinearLayout) params[4];
		// Group "2" is the default; only one specific topic name switches to group "4".
		String group = "2";
		if (topicName.equals("新华网")) {
			group = "4";
		}

		// Always asks for the first page: start 0, length 20.
		List<SearchArticle> searchArticles = requestSearchResult(group, "0",
				String.valueOf(20));
		return searchArticles;
	}

	@Override
	public List<SearchArticle> requestSearchResult(String group, String start,
			String length) {
		List<String> param = new ArrayList<String>();
		param.add(group);
		// The single-argument encode uses the platform default charset.
		param.add(URLEncoder.encode(topicName));
		param.add(start);
		param.add(length);
		// The four # placeholders correspond, in order, to group, key, start and length as added
		// above.
		String searchUrl = Helpers.combinaStr(AppNet.getLinkedNet()
				+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
				param);

		Map<String, Object> datas = DataFactory.getInstance().loadSearchResult(
				context, searchUrl);
		// Stays null when nothing is loaded or there is no "result", which onPostExecute reports
		// as no results; an empty "result" gives an empty, non-null list.
		List<SearchArticle> searchArticles = null;
		if (datas != null) {
			if (datas.get("result") != null) {
				List<Map<String, String>> articles = (List<Map<String, String>>) datas
						.get("result");
				searchArticles = new ArrayList<SearchArticle>();
				for (Map<String, String> article : articles) {
					SearchArticle searchArticle = new SearchArticle();

					// Type "0" carries paper ids (product, plate, volume), type "1" a news flash
					// id, content and image, and type "2" a url with its abstract stored as
					// content; any other type is skipped.
					if (article.get("type").equals("0")) {
						// Newlines are removed from the abstract and the title.
						String abstractContent = article.get("Abstract")
								.replace("\n", "");
						searchArticle.setAbstractContent(abstractContent);
						searchArticle.setArticleId(article.get("ArticleId"));
						searchArticle.setData(article.get("Date"));
						searchArticle.setPlateId(article.get("PlateId"));
						searchArticle.setProductId(article.get("ProductId"));
						searchArticle.setProductName(article
								.get("ProductName"));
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
						searchArticle.setProductName(article
								.get("ProductName"));
						searchArticle
								.setNewsFlashId(article.get("NewsFlashId"));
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
					}
				}
			}
		}
		return searchArticles;
	}

	@Override
	protected void onPostExecute(final List<SearchArticle> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// A null result shows the no-results toast; an empty list still builds the topic screen.
		if (result == null) {

			Toast.makeText(context, "对不起，无搜索结果。", 0).show();
		} else {
			final SearchListView listView = new SearchListView(context, null,
					result);
			listView.setTask(this);
			listView.type = 1;
			listView
					.setSearchListener(new SearchListView.SearchItemClickListener() {

						@Override
						public void onItemClick(int groupId, int position) {
							// Only clicks with groupId 2 are handled; other groups do nothing
							// here.
							if (groupId == 2) {
								Helpers.showProgress();
								final SearchArticle article = (SearchArticle) listView.getItem(
										groupId, position);
								// Action 1017 records the click on a search result before any
								// type-specific handling.
								Action action = new Action();
								action.setActionId("1017");
								action.setArticleId(article.getArticleId()+"");
								action.setArticle(article.getTitle());
								
								ActionHandler.getInstance().save(action);
								if (article.getType().equals("1")) {
									final String newsFlashId = article
											.getNewsFlashId();
									// The handler is created here on the UI thread, so
									// handleMessage runs there and can start activities.
									final Handler flashHandler = new Handler() {
										FlashDetailView detailView;

										@Override
										public void handleMessage(Message msg) {
											Helpers.closeProgress();
											// A null object means the fetch or the parse failed,
											// because flashArticle stays null after the catch
											// below.
											if (msg.obj == null) {
												Toast.makeText(context, "网络异常",
														1000).show();
											} else {
												// The worker thread below only ever sends what 0.
												switch (msg.what) {
												case 0:
													Intent contentIntent = new Intent(
															context,
															ContentActivity.class);
													contentIntent.putExtra("id", article.getArticleId());
													contentIntent.putExtra("paperName", article.getProductName());
													contentIntent.putExtra("title",((FlashArticle)msg.obj).getTitle());
													contentIntent.putExtra("content",((FlashArticle)msg.obj).getContents());
													contentIntent.putExtra("paperId",article.getProductId());
													contentIntent.putExtra("volumelId",article.getVolumeId());
													contentIntent.putExtra("plateId",article.getPlateId());
													contentIntent.putExtra("type", "news");
													contentIntent.putExtra("imageUrl", article.getImage());
													contentIntent.putExtra("volumel", article.getData());
													context.startActivity(contentIntent);
												}
											}
										}
									};
									new Thread() {

										@Override
										public void run() {
											//保存action
											Action action = new Action();
											// Action 1016 is saved on the worker thread with the
											// news flash id, in addition to 1017 saved above.
											action.setActionId("1016");
											action.setProductId(article.getProductId()+"");
											action.setProduct(article.getProductName());
											
											action.setArticleId(article.getArticleId());
											action.setArticle(article.getTitle());
											action.setNewsFlashId(article.getNewsFlashId());
											ActionHandler.getInstance().save(action);
											
											ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
													.getInstance()
													.getInstance(
															DefaultConnectionManager.class);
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
											String uri = Helpers
													.combinaStr(
															AppNet.getLinkedNet()
																	+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
															params);
											FlashArticle flashArticle = null;
											// Exceptions are swallowed, so flashArticle stays null
											// and the handler shows the network toast.
											try {
												InputStream is = handler
														.sendRequest(uri);

												flashArticle = LoadFlashDetailProtocol
														.getInstance().parse(
																is);

											} catch (Exception e) {
												e.printStackTrace();
											}
											Message msg = flashHandler
													.obtainMessage(0,
															flashArticle);

											flashHandler.sendMessage(msg);
										}

									}.start();
								} else if (article.getType().equals("2")) {
									// Type "2" is handed to an external viewer via ACTION_VIEW, so
									// the progress is closed at once.
									Helpers.closeProgress();
									String url = article.getUrl();
									Uri uri = Uri.parse(url);
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(it);
								} else {
									// The remaining type, "0", loads the article detail from the
									// article's url.
									final String url = article.getUrl();
									final Handler handlerDetail = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											Helpers.closeProgress();
											if (msg.obj == null) {
												Toast.makeText(context,
														"网络异常，无数据", 0).show();
											} else {
												@SuppressWarnings("unchecked")
												String content = ((Map<String, String>) msg.obj)
														.get("content");
												Intent contentIntent = new Intent(
														context,
														ContentActivity.class);
												contentIntent.putExtra("id", article.getArticleId());
												contentIntent.putExtra("paperName", article.getProductName());
												contentIntent.putExtra("title", article.getTitle());
												contentIntent.putExtra("content", content);
												contentIntent.putExtra("paperId", article.getProductId());
												contentIntent.putExtra("volumelId", article.getVolumeId());
												contentIntent.putExtra("plateId", article.getPlateId());
												contentIntent.putExtra("type", "paper");
												contentIntent.putExtra("volumel", article.getData());
												
												// The share URL is filled from product, volume and
												// plate ids, in that order.
												List<String> params = new ArrayList<String>();
												params.add(article.getProductId());
												params.add(article.getVolumeId());
												params.add(article.getPlateId());
												String shareUrl = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.New_SHARE_URL, params);
												
												contentIntent.putExtra("url", shareUrl);
												contentIntent.putExtra("imageUrl", article.getImage());
												context.startActivity(contentIntent);
											}
										}
									};
									new Thread() {

										@Override
										public void run() {
											// Whatever loadArticleDetail returns, including null,
											// is passed on; a null shows the no-data toast.
											Map<String, Object> datas = DataFactory
													.getInstance()
													.loadArticleDetail(context,
															url);
											Message msg = handlerDetail
													.obtainMessage();
											msg.obj = datas;
											handlerDetail.sendMessage(msg);

										}

									}.start();
								}
							}

						}

					});

			View topicMain = View.inflate(context, R.layout.topicmain, null);
			RelativeLayout detailTop = (RelativeLayout) topicMain
					.findViewById(R.id.topicDetail_top);
			// The header height is 9.3% of the screen height; on a 1280-pixel screen, (int)(1280 *
			// 0.093) = 119.
			detailTop.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
			final ScrollView scrollView = (ScrollView) topicMain
					.findViewById(R.id.scroll_view);
			TextView topicText = (TextView) topicMain
					.findViewById(R.id.topic_name);
			topicText.setText(topicName);
			Button backBtn = (Button) topicMain
					.findViewById(R.id.tpoicmain_backBtn);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back clears the list and puts the previous topicView back into topicParent.
					scrollView.removeAllViews();
					topicParent.removeAllViews();
					topicParent.addView(topicView);
				}
			});
			scrollView.addView(listView);
			// Replaces whatever topicParent held with the topic screen.
			topicParent.removeAllViews();
			topicParent.addView(topicMain);

		}
	}
}
