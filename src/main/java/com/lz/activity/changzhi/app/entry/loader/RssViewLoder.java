/*
 * Builds the subscription screen: a cover-flow carousel of followed Rss entries, backed by a
 * shared ContentDisplyer web view. A tap resolves a volume id, taken from the entry or else from
 * its Paper record, and then loads plate data on a worker thread and saves an action record. A
 * long press offers unfollow or download, and selecting an item updates the name label. onResume()
 * merges newly stored entries into the list and refreshes the adapter that loader() created.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.RssAdapter;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.task.DownloadTipTask;
import com.lz.activity.changzhi.app.entry.task.LoadDefautlPlateDataTask;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class RssViewLoder extends AbstractViewLoader {
	/**
	 * Created lazily on the first getInstance() call, without synchronization.
	 */
	private static RssViewLoder instance = null;
	private ContentDisplyer contentDisplayer;
	private RssHandler rssHandler = com.lz.activity.changzhi.app.entry.handler.RssHandler
			.getInstance();
	View rssContentView;
	RssAdapter adapter;
	CoverFlow rssCoverFlow;
	List<Rss> rsses;
	Button backBtn;
	private TextView paperNameView;
	private com.lz.activity.changzhi.app.entry.widget.ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onBackClick(Context context) {
			// Back handling works on the cached "container" frame: it shows and focuses the first
			// child again, releases the displayer, then removes the topmost (last) child. If the
			// container has no children, nothing happens, and the displayer is not released.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool()
					.get("container");
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}

		@Override
		public void onScaleClick() {
		}

	};

	public static RssViewLoder getInstance() {
		if (instance == null) {
			instance = new RssViewLoder();
		}
		return instance;
	}

	private RssViewLoder() {
	}

	@Override
	public void loader() {
		contentDisplayer = new ContentDisplyer(context, uiDelegate);
		// Page start shows the progress indicator and page finish closes it, so each load is
		// bracketed by the global progress.
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				contentDisplayer.getWebView().setInitScale(newScale);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Helpers.closeProgress();
				contentDisplayer.callback();
				// The CDMA server is the default. A linked-net name containing "ctc" keeps it, one
				// containing "cuc" switches to the EVDO server, and any other name keeps the
				// default.
				String server = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					server = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					server = ServerURLProvider.EVDO_FILE_SERVER;
				}
				// The chosen server is handed to the loaded page by calling its getsrc function
				// through a javascript: URL.
				contentDisplayer.loadUrl("javascript:getsrc('" + server + "')");

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Helpers.showProgress();
			}

		});
		rssContentView = LayoutInflater.from(context).inflate(R.layout.rss,
				null);
		RelativeLayout rssTitle = (RelativeLayout) rssContentView
				.findViewById(R.id.rssTitle);
		rssTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		rssCoverFlow = (CoverFlow) rssContentView.findViewById(R.id.rss_cf);
		paperNameView = (TextView) rssContentView.findViewById(R.id.paperName);
		rssCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, long arg3) {
				Helpers.showProgress();
				// The item lookup, database queries and action save run on a new thread, while the
				// progress indicator opened above stays up until a later close.
				new Thread() {
					@Override
					public void run() {
						Rss rss = (Rss) rssCoverFlow.getAdapter().getItem(arg2);
						Object[] objs = null;
						// The array layout is context, id, displayer, volume id. A non-blank
						// volume id on the entry is used directly; otherwise the Paper with the
						// same id is queried and its version id fills the fourth slot.
						if (rss.getVolumelId() != null
								&& !rss.getVolumelId().trim().equals("")) {
							objs = new Object[] { context, rss.getId(),
									contentDisplayer, rss.getVolumelId() };
						} else {
							Paper tmp = new Paper();
							tmp.setId(rss.getId());
							Paper paper = PaperHandler.getInstance()
									.query(tmp);
							objs = new Object[] { context, paper.getId(),
									contentDisplayer, paper.getVersionId() };
						}
						// A null or blank volume id just closes the progress, with no load and no
						// action record.
						if (objs[3] == null
								|| objs[3].toString().trim().equals("")) {
							Helpers.closeProgress();
						} else {
							LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
							task.execute(objs);
							try {
								// Saves action "1002" with the id from objs[1]. A failed save is
								// only printed and does not stop the load that has already
								// started.
								Action action = new Action();
								action.setActionId("1002");
								action.setProductId(objs[1] + "");
								action.setProduct(rss.getName());
								ActionHandler.getInstance().save(action);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}.start();
			}

		});
		rssCoverFlow
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int arg2, long arg3) {
						Rss rss = (Rss) rssCoverFlow.getAdapter().getItem(
								arg2);
						// The ids are captured at press time for the download branch. The dialog
						// choice is matched by its label text, so the labels in names must match
						// the comparisons below.
						final String paperId = rss.getId() + "";
						final String volumelId = rss.getVolumelId();
						final String[] names = { "取消关注", "下载", "取消" };
						AlertDialog alert = new AlertDialog.Builder(context)
								.setTitle(R.string.pleaseSelect)
								.setItems(names,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String n = names[which];
												if (n.equals("取消关注")) {
													// The entry is re-read at the pressed position. If
													// it is gone, the adapter is only refreshed.
													Rss rss = (Rss) rssCoverFlow
															.getAdapter()
															.getItem(arg2);
													if (rss == null) {
														((RssAdapter) rssCoverFlow
																.getAdapter())
																.notifyDataSetChanged();
													} else {
														Logger.debug("cilck name :"
																+ rss.getName());
														// The entry is deleted from storage, then removed
														// from the adapter at the same position. After that
														// the label shows the newly selected item, and any
														// exception there, such as no selection, is
														// swallowed and leaves the old label.
														rssHandler.delete(rss);
														((RssAdapter) rssCoverFlow
																.getAdapter())
																.remove(arg2);
														((RssAdapter) rssCoverFlow
																.getAdapter())
																.notifyDataSetChanged();
														if (rssCoverFlow
																.getAdapter()
																.getCount() > 0) {

															Rss s = null;
															try {
																s = (Rss) rssCoverFlow
																		.getSelectedItem();
																paperNameView
																		.setText(s
																				.getName());
															} catch (Exception e) {
															}

														}
													}
												} else if (n.equals("下载")) {
													Helpers.showProgress();
													new Thread() {
														@Override
														public void run() {
															// A blank volume id aborts the download. Both ids
															// must be numeric strings, because parseInt throws
															// otherwise.
															if (volumelId == null
																	|| volumelId.trim().equals("")) {
																Helpers.closeProgress();
																return;
															}
															Download d = new Download();
															d.setPaperId(Integer
																	.parseInt(paperId));
															d.setVolumelId(Integer
																	.parseInt(volumelId));

															d = DownloadHandler
																	.getInstance()
																	.query(d);
															// prepare() lets this worker thread show a Toast and
															// start the task. loop() then runs this thread's
															// message queue, so run() does not return after it.
															Looper.prepare();

															// An existing download record for this paper and
															// volume only shows a notice; no new download is
															// started.
															if (d != null) {
																Helpers.closeProgress();
																Toast.makeText(
																		context,
																		"下载中心已存在该期刊。",
																		2000)
																		.show();
																Looper.loop();
															} else {
																Object[] objs = {
																		context,
																		paperId,
																		volumelId,
																		null };
																// Task arguments are context, paper id, volume id
																// and null.
																new DownloadTipTask()
																		.execute(objs);
																Looper.loop();
															}
														}
													}.start();

												}
											}
										}).create();
						alert.show();
						return true;
					}
				});
		rssCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.d("hu", "arg2 = " + arg2);
						paperNameView.setText(((Rss) arg0.getAdapter()
								.getItem(arg2)).getName());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						paperNameView.setText("");
					}
				});
		// The initial list comes from queryAllByPaper(). The selection starts mid-list at count /
		// 2; for example, 5 items select index 2 and 4 items also select index 2.
		rsses = rssHandler.queryAllByPaper();
		adapter = new RssAdapter(context, rsses, rssCoverFlow);
		rssCoverFlow.setAdapter(adapter);
		rssCoverFlow.setSelection(adapter.getCount() / 2);
		rssCoverFlow.setSpacing(0);
		rssCoverFlow.setCallbackDuringFling(true);
		backBtn = (Button) rssContentView.findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only detaches this screen's view. The carousel and list stay in the
				// singleton.
				parent.removeView(rssContentView);
			}

		});

		parent.addView(rssContentView);
		// Brings the screen to the front so it draws above its siblings in parent.
		parent.bringChildToFront(rssContentView);

	}

	@Override
	protected void onResume() {
		// An empty or missing list is reloaded with queryAll().
		if (rsses == null || rsses.size() == 0) {
			rsses = rssHandler.queryAll();
		} else {
			int count = rssHandler.getCount();
			// If the stored count is no larger than the list size, the method returns early
			// without touching the adapter.
			if (count <= rsses.size()) {
				return;
			}
			// Otherwise the entries after the first element's _id are fetched and each is inserted
			// at index 0. For example, fetched [A, B] gives [B, A, old entries...].
			List<Rss> tempListRss = rssHandler.queryRssAfter_id(rsses.get(0)
					.get_id());
			if (tempListRss != null && tempListRss.size() > 0) {
				for (Rss tmp : tempListRss) {
					rsses.add(0, tmp);
				}
			}
		}
		// The adapter is refreshed only when there is data and loader() has already built it, and
		// the selection is then re-centred.
		if (rsses != null && rsses.size() > 0 && adapter != null) {
			adapter.setListRss(rsses);
			adapter.notifyDataSetChanged();
			rssCoverFlow.setSelection(adapter.getCount() / 2);
			rssCoverFlow.setSpacing(0);
		}
	}
}
