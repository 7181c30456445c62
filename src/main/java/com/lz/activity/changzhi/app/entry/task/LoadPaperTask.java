/*
 * Loads the first page of the home news-flash list in the background through NewFlashLogic. It
 * then fills the caller's ListView: it adds an ad header, starts loading ads into it, and sets the
 * list adapter. It also builds a ContentDisplyer whose WebViewClient shows progress while a page
 * loads and, when the page finishes, injects the file-server address. The back delegate reaches
 * the shared "container" FrameLayout through the cache pool, so that entry must be there before a
 * back click happens.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.adapter.MainHomeFlashListAdapter;
import com.lz.activity.changzhi.app.entry.task.xyyb.LoadAdsTask;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.service.logic.NewFlashLogic;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadPaperTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private List<Map<String, Object>> orderPicturesList;
	private List cacheDatas;
	private int k;
	private static ArrayList<TimerTask> taskCache = new ArrayList<TimerTask>();
	private static Timer timer = new Timer();
	private ProgressBar loadingProgress;
	private ListView refreshListView;
	private LinearLayout fadeList;
	private CacheManager cacheManager;

	{
		// The cache manager is resolved in an instance initializer, so it is ready before
		// uiDelegate can be invoked.
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	private ContentDisplyer contentDisplayer;

	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		@Override
		public void onScaleClick() {
		}

		@Override
		public void onBackClick(Context context) {
			// Assumes the pool holds the "container" layout. It shows the first child again,
			// releases the displayer, and removes the last child.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	};

	@Override
	protected Object doInBackground(Object... params) {

		// Params order is context, ListView, ProgressBar, then the fade LinearLayout.
		context = (Context) params[0];
		refreshListView = (ListView) params[1];
		loadingProgress = (ProgressBar) params[2];
		fadeList = (LinearLayout) params[3];
		// Four positional string arguments for NewFlashLogic, built from the paper id, an empty
		// string, "0" and "10".
		List<String> param = new ArrayList<String>();
		param.add(Global.daheribaoId);
		param.add("");
		param.add("0");
		param.add("10");
		Log.d("hu", "Resolution.getInstance().getScreenHeight() = " + Resolution.getInstance().getScreenHeight());

		Map datas = (Map) NewFlashLogic.getInstance().logic(context, param);

		return datas;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// On a null or empty map the list is left untouched, and only the loading spinner is
		// hidden.
		if (result == null || ((Map) result).size() == 0) {
			Toast.makeText(context, "请求失败，请检查您的网络！", 2000).show();
			loadingProgress.setVisibility(View.GONE);
			return;
		} else {
			Logger.debug("load paper task on post execute");
			LinearLayout guanggao = (LinearLayout) View.inflate(context, R.layout.shouye_guanggao, null);
			// The header is added before setAdapter, as older ListView versions require.
			refreshListView.addHeaderView(guanggao);
			new LoadAdsTask().execute(context, guanggao, null);
			if (result != null) {
				contentDisplayer = new ContentDisplyer(context, uiDelegate);
				contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {

					@Override
					public void onScaleChanged(WebView view, float oldScale, float newScale) {
						// Keeps the latest zoom as the initial scale, so later loads open at the
						// same zoom.
						contentDisplayer.getWebView().setInitScale(newScale);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						Helpers.closeProgress();
						contentDisplayer.callback();
						// Defaults to the CDMA file server. A linked net containing "ctc" keeps
						// it, one containing "cuc" switches to the EVDO server, and the chosen
						// address is handed to the page's getsrc script.
						String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
						String net = AppNet.getLinkedNet();
						if (net.contains("ctc")) {
							fileServer = ServerURLProvider.CDMA_FILE_SERVER;
						} else if (net.contains("cuc")) {
							fileServer = ServerURLProvider.EVDO_FILE_SERVER;
						}
						contentDisplayer.loadUrl("javascript:getsrc('" + fileServer + "')");
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Helpers.showProgress();
					}

				});
				// The adapter receives the whole result map plus the list view.
				MainHomeFlashListAdapter paperListAdapter = new MainHomeFlashListAdapter(context, result, refreshListView);
				refreshListView.setAdapter(paperListAdapter);
				Log.d("hu", "fadeList = " + fadeList.getTop() + "---" + fadeList.getBottom());
			}
			loadingProgress.setVisibility(View.GONE);
		}
	}
}
