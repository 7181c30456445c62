/*
 * Shows a prize-draw web page in a WebView under a fixed-height header and lets the page ask the
 * app for a prize. The page calls getPrize through the JavaScript bridge, which runs
 * DrawLotteryTask to fetch the result from DataService off the main thread. A found prize opens
 * PrizeRecordDetailActivity. On failure, or when the user comes back to this screen, the page's
 * stopbox() is called. Page-load start and end are sent to uiHandler as messages 1 and 2.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.Prize;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreasureActivity extends BaseActivity{

	private WebView treasure_webview;
	private Button backBtn;
	private RelativeLayout treasureTop;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		// The layout is set before the superclass call so its views already exist if
		// super.onCreate runs hooks that look them up.
		setContentView(R.layout.treasure);
		super.onCreate(paramBundle);
	}

	@Override
	protected void initComponents() {
		treasureTop=(RelativeLayout)findViewById(R.id.treasureTop);
		// The header is 9.3% of screen height, truncated by the int cast; a 1280 px screen gives
		// 119 px.
		treasureTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		
		treasure_webview=(WebView)findViewById(R.id.treasure_webview);
		backBtn=(Button)findViewById(R.id.backBtn);

		WebSettings settings= treasure_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true); //显示放大缩小按钮 
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Uses a cached copy even if stale, and goes to the network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setLoadsImagesAutomatically(true);
		
	}
	
	@Override
	protected void initDatas() {
		// The draw page's address is the base from AppNet with a fixed path added.
		treasure_webview.loadUrl(AppNet.getLinkedNet()+"/zshg/cj/");
	}
	
	@Override
	protected void setComponentListeners() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		
		treasure_webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Messages 1 and 2 bracket each page load; the draw task also sends 2 on its
				// failure paths.
				uiHandler.sendEmptyMessage(1);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				uiHandler.sendEmptyMessage(2);
			}
		});
		// Pages loaded in this WebView can call window.demo.getPrize() to start a draw; each call
		// starts a new task.
		treasure_webview.addJavascriptInterface(new Object(){
			@android.webkit.JavascriptInterface
			public void getPrize(){
				new DrawLotteryTask().execute();
			}
		}, "demo");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Runs the page's stopbox() whenever the activity comes back into view, for example after
		// returning from the prize detail screen.
		treasure_webview.loadUrl("javascript:stopbox()");
	}
	
	/**
	 * 领取抽奖信息的异步任务
	 * 
	 */
	private class DrawLotteryTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private static final String TAG = "DrawLotteryTask";

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug("DrawLotteryTask-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
					.getInstance(DefaultModuleManager.class);
			DataService manager = (DataService) moduleManager.getServiceManager()
					.getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			// The only request parameter is the userId system property, which is null if it was
			// never set.
			netparams.add(System.getProperty("userId"));
			Map<String, Object> lotterys = manager.loadDrawLotteryDatas(TreasureActivity.this, netparams);
			return lotterys;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("DrawLotteryTask-onPostExecute()");
			// A null map is shown as the activity not having started.
			if(result==null){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(TreasureActivity.this, getString(R.string.activityNotStart), Toast.LENGTH_SHORT).show();
				treasure_webview.loadUrl("javascript:stopbox()");
			}else{
				Prize prizeItem = (Prize) result.get("prizeItem");
				// A prize counts only if it has a non-null name; a missing key or an unnamed prize
				// falls through to the no-prize branch.
				if(null!=prizeItem&&null!=prizeItem.name){
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("lottery", (Prize) result.get("prizeItem"));
					Intent intent = new Intent();
					intent.putExtras(mBundle);
					intent.setClass(TreasureActivity.this, PrizeRecordDetailActivity.class);
					startActivity(intent);
				}else{
					uiHandler.sendEmptyMessage(2);
					Toast.makeText(TreasureActivity.this, getString(R.string.noTreasureError), Toast.LENGTH_SHORT).show();
					treasure_webview.loadUrl("javascript:stopbox()");
				}
			}
		}
		
	}
}
