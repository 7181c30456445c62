/*
 * Loads the list of papers for a home-page cover flow on a background thread, then builds the
 * cover flow, a name bar and two action buttons on the UI thread. doInBackground fills a map whose
 * "products" entry comes from the local paper store, after first fetching remote data when a
 * network is available. onPostExecute reads that map, creates a ContentDisplyer whose WebView
 * handles the pages opened from a cover, and wires item selection, item clicks and the follow and
 * quick-news buttons. The field p and mtextView are shared between these listeners and are
 * assigned while they run or as the bar is built.
 */
package com.lz.activity.changzhi.app.entry.task.xyyb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.FlashPaperActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.entry.adapter.RssImageAdapter;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.task.LoadAreaTask;
import com.lz.activity.changzhi.app.entry.task.LoadDefautlPlateDataTask;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.app.entry.widget.WidgetButton;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.module.xyyb.NewsPaperModule;
import com.lz.activity.changzhi.component.module.xyyb.ZChat;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes params in the order context, content RelativeLayout, category id string or null,
 * CoverFlow, and an optional fifth value that starts an area load.
 */
public class LoadHomePageTopicsTask extends AsyncTask<Object, Integer, Object> {

	/** context */
	private Context context;
	
	/** 首页的内容视图容器 */
	private RelativeLayout homePageContent;
	
	/** 首页封面流视图 */
	private CoverFlow homePageGallery;
	
	/** 首页封面流视图的显示内容 */
	private List cacheDatas;
	
	/** 下面显示的是哪一类报刊下的报刊 */
	private String whereType;
	
	/**
	 * Paper-name label inside the inflated indicator bar; it is assigned only while onPostExecute
	 * builds the bar, and the selection listener reads it each time it fires.
	 */
	private TextView mtextView;
	
	/** 缓存管理器 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	
	/** 内容显示 */
	private ContentDisplyer contentDisplayer;
	
	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		
		// The casts assume the caller's argument order; a value of another type here throws
		// ClassCastException on the worker thread.
		context = (Context) params[0];
		homePageContent = (RelativeLayout) params[1];
		whereType = (String) params[2];
		this.homePageGallery = (CoverFlow) params[3];
		
		// Starts empty so that with no network the task still returns a map holding only the
		// locally queried "products".
		Map<String,Object> map = new HashMap<String, Object>();
		if (Helpers.isWireStateNoTip(context)) {
			// 有网络时候才请求
			ZChat zchat = LauncherApplication.getZChat();
			NewsPaperModule newsPaperModule = (NewsPaperModule) zchat
					.getModuleManager().getModule(NewsPaperModule.class);
			Log.d("hu", "map hahaha");
			// The remote result replaces the empty map; its own keys are kept, but "products" is
			// set from the local store just below.
			map = newsPaperModule.loadPaperDatas(context);
		} 
		// A null category means the home page and lists every stored paper; otherwise only papers
		// whose category id equals whereType are listed.
		if(whereType == null){
			// 首页加载
			map.put("products", PaperHandler.getInstance().queryAll());
		}else{
			// 根据上面加载板块下面的报刊
			map.put("products", PaperHandler.getInstance().queryByCateGoryId(whereType));	
		}
		Log.d("hu", "map = " + map);
		
		// A fifth argument starts LoadAreaTask with context, that argument, the content view and
		// the cover flow, in that order.
		if(params.length > 4) {
			// 有额外参数时加载地区
			Object[] objs = new Object[] { context, params[4],this.homePageContent,this.homePageGallery };
			new LoadAreaTask().execute(objs);
		}
		return map;
	}
	
	/**
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// Closes the progress indicator that the caller is expected to have shown before executing
		// this task.
		Helpers.closeProgress();
		
		if (result != null) {
			// uiDelegate handles the back action for this displayer, and the item-click listener
			// below passes the displayer on to LoadDefautlPlateDataTask.
			contentDisplayer = new ContentDisplyer(context, uiDelegate);
			contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {

				@Override
				public void onScaleChanged(WebView view, float oldScale, float newScale) {
					// Keeps the WebView's initial scale in step with the user's zoom.
					contentDisplayer.getWebView().setInitScale(newScale);
				}

				@Override
				public void onPageFinished(WebView webView, String url) {
					super.onPageFinished(webView, url);
					Helpers.closeProgress();
					contentDisplayer.callback();
					// CDMA is the default; a linked-net string containing "ctc" keeps it, one
					// containing "cuc" switches to the EVDO server, and any other value keeps the
					// default.
					String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					String net = AppNet.getLinkedNet();
					if(net.contains("ctc")){
						fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					}else if(net.contains("cuc")){
						fileServer = ServerURLProvider.EVDO_FILE_SERVER;
					}
					// Hands the chosen file-server base to the page's getsrc JavaScript function
					// once loading has finished.
					contentDisplayer.loadUrl("javascript:getsrc('"+fileServer+"')");
				}
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Paired with closeProgress in onPageFinished, so each page load shows the
					// indicator until it completes.
					Helpers.showProgress();
				}
			});
		}
		
		Map<String, Object> homePageTopicsMap = (Map<String, Object>)result;
		if ((homePageTopicsMap != null) && 
				(homePageTopicsMap.size() != 0) && 
				(homePageTopicsMap.get("products") != null)) {
			List<Paper> papers = (List<Paper>) homePageTopicsMap.get("products");
			final int papersSize = papers.size();
			if ((papers != null) && (papersSize != 0)) {
				
				// Removing all children detaches the reused cover flow; addView below would throw
				// IllegalStateException if it still had a parent.
				if(this.homePageContent.getChildCount() != 0) {
					this.homePageContent.removeAllViews();
				}
				
				/* 选中中间位置作为cover中心 */
			    int other = papersSize % 2;
				// The first run creates the adapter; later runs reuse it and hand it the new list
				// through reFresh.
				if(homePageGallery.getAdapter() == null){
					final RssImageAdapter rssImAdapter = new RssImageAdapter(context, papers ,homePageGallery);
					homePageGallery.setAdapter(rssImAdapter);
				}else{
					((RssImageAdapter) homePageGallery.getAdapter()).reFresh(papers);
				}
				if (papersSize > 0) {
					// Centres the selection: 5 papers select index 2, 4 papers select index 1.
					homePageGallery.setSelection((papersSize - 1) / 2);
				}	
				homePageGallery.setSpacing(0);
				
				RelativeLayout.LayoutParams homePageGalleryParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// A negative top margin of 20 pixels pulls the cover flow up over the top edge of
				// its container.
				homePageGalleryParams.topMargin = -20;
				homePageGallery.setLayoutParams(homePageGalleryParams);
				// Makes selection callbacks fire while a fling is still moving, so the name label
				// follows the scrolling.
				homePageGallery.setCallbackDuringFling(true);
				
				homePageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.d("hu", "arg2 = " + arg2);
						// arg2 is the adapter position and indexes the same list that was handed
						// to the adapter.
						mtextView.setText(papers.get(arg2).getName());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				homePageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Helpers.showProgress();
						// Publish date, plate id, volume id and volume name are all read from tags
						// on the clicked item view; a missing tag throws NullPointerException and
						// a non-numeric id throws NumberFormatException.
						Global.volumePublishDate = view.getTag(R.id.publishDate).toString();
						
						Intent readIntent = new Intent();
                    	Bundle mBundle = new Bundle();
                    	mBundle.putInt("plateId",Integer.parseInt(view.getTag(R.id.plateId).toString()) );
                    	mBundle.putInt("volumelId",Integer.parseInt(view.getTag(R.id.volumelId).toString()));
                    	mBundle.putString("volumelName",view.getTag(R.id.volumelName).toString());
                    	mBundle.putBoolean("isDownloadedRead",false);
                    	readIntent.putExtras(mBundle);
                    	
                    	// LoadDefautlPlateDataTask receives context, plate id, the content
                    	// displayer and volume id in this order.
                    	Object[] objs = new Object[] { context,Integer.parseInt(view.getTag(R.id.plateId).toString()),contentDisplayer,Integer.parseInt(view.getTag(R.id.volumelId).toString()) };
                    	LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
                    	task.execute(objs);
					}
				});
				
				// 添加首页封面流
				homePageContent.addView(homePageGallery);
				
				// 添加文本视图布局中的“报纸名字” 和“关注”按钮、“快讯”按钮
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no root, so its layout params are set explicitly further down
				// before the bar is added.
				LinearLayout galleryBar = (LinearLayout) inflater.inflate(R.layout.epaper_indicator, null);
				
                mtextView = (TextView) galleryBar.findViewById(R.id.epaper_paper_name);
                
                // With an even count or a single paper the label shows index size/2 (4 papers give
                // index 2, 1 paper gives index 0); with an odd count above one it shows size/2 + 1
                // (5 papers give index 3).
                if(papersSize == 1 || other == 0){
                	mtextView.setText(papers.get(papersSize/2).getName());
                }
                if(papersSize > 1 && other == 1){
                	mtextView.setText(papers.get(papersSize/2 + 1).getName());
                }
				
				// The bar is 70% of the screen width and 8% of its height, pinned to the bottom
				// and centred horizontally.
				RelativeLayout.LayoutParams LinearlayParams = new RelativeLayout.LayoutParams(
						(int) (Resolution.getInstance().getScreenWidth() * 0.7),
						(int) (Resolution.getInstance().getScreenHeight() * 0.08));
				LinearlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				LinearlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				galleryBar.setLayoutParams(LinearlayParams);
				homePageContent.addView(galleryBar);
				
				LinearLayout attentionBtn = (LinearLayout) galleryBar.findViewById(R.id.attention);
                LinearLayout.LayoutParams attentionBtnParams = (LinearLayout.LayoutParams) attentionBtn.getLayoutParams();
                // Indents the follow button by 5% of the screen width from the left edge.
                attentionBtnParams.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.05);
                // Pressed and normal drawables plus the label text.
                WidgetButton attentBtn = new WidgetButton(context, R.drawable.attention_a, R.drawable.attention_n, "关注");
                attentionBtn.addView(attentBtn,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                attentBtn.setOnClickListener(new View.OnClickListener() {

					@Override
                    public void onClick(View v) {
						
						Helpers.showProgress();
						// 关注报刊
                        new Thread() {

                            @Override
                            public void run() {

                                // Runs on the new thread, reading the currently selected paper
                                // from the adapter.
                                int position = homePageGallery.getSelectedItemPosition();
                                Paper map = (Paper) homePageGallery.getAdapter().getItem(position);
                                final String paperId = Integer.toString(map.getId());
                                final Rss rss = new Rss();
                                rss.setId(Integer.parseInt(paperId));
                                rss.setName("" + map.getName());
                                rss.setImgUrl("" + map.getImgPath());
                                // A non-null result means this paper is already followed.
                                Rss temp = RssHandler.getInstance().query(rss);
                                
                                  // Assigns the shared field p, which the confirm listener later
                                  // reads for the paper name; every follow click overwrites it.
                                  p = new Paper();
                     			  p.setId(Integer.parseInt(paperId));
                     			  p = PaperHandler.getInstance().query(p);
                                
                                // When the paper is not in the local store, nothing further
                                // happens on this thread.
                                if(p != null){
                                	if(temp != null){
                                		// The worker thread needs a Looper before a toast can be
                                		// shown or a Handler created on it; loop() then keeps the
                                		// thread alive to deliver the toast.
                                		Looper.prepare();
                                		Helpers.closeProgress();
                                		ToastTools.showToast(context, "《"+p.getName()+"》已关注!");
                                		Looper.loop();
                                	}else{
                                		Looper.prepare();
                                		Helpers.closeProgress();
                                		// Bound to this worker thread's Looper, so the dialog is
                                		// built and shown from inside Looper.loop() below.
                                		Handler localHandler = new Handler(){
                     						@Override
                     						public void handleMessage(Message msg) {
                     							super.handleMessage(msg);
                     							Helpers.showDialog(context, R.string.tip, R.string.rssSure, new int[]{R.string.sure, R.string.cancel}, new DialogInterface.OnClickListener[]{
                     					    			new DialogInterface.OnClickListener(){
                     					    				public void onClick(DialogInterface dialog, int item){
                     					    					
                     					    					/* 存储关注 */
                     					    					RssHandler.getInstance().add(rss);
                     					    					
                     					    					/*
                     					    					 * 记录该行为日志
                     					    					 */
                     					    					Action action = new Action();
                     					    					// Logs the follow with action id "1001" and the
                     					    					// paper id and name.
                     					    					action.setActionId("1001");
                     					    					action.setProductId(paperId);
                     					    					action.setProduct(p.getName());
                     					    					
                     					    					ActionHandler.getInstance().save(action);
                     					    					
                     													ToastTools.showToast(context, "关注《"+p.getName()+"》成功！");
                     					    				}
                     					    			},
                     					    			new DialogInterface.OnClickListener(){
                     					    				public void onClick(DialogInterface dialog, int item){
                     					    					// Cancel only dismisses the dialog and closes the
                     					    					// progress; no subscription or action is stored.
                     					    					dialog.dismiss();
                     					    					Helpers.closeProgress();
                     					    					Logger.debug("cacel rss");
                     					    				}
                     					    			}
                     					    		});
                     						}
                     					};
                     					// The message is queued before loop() starts and is
                     					// dispatched once the loop runs.
                     					localHandler.sendEmptyMessage(0);
                     					Looper.loop();
                                	}
                                }
                            }
                        }.start();
                    }
                });
                LinearLayout informationBtn = (LinearLayout) galleryBar.findViewById(R.id.information);
                LinearLayout.LayoutParams informationBtnParams = (LinearLayout.LayoutParams) informationBtn.getLayoutParams();
                // Mirrors the follow button, indenting by 5% of the screen width from the right
                // edge.
                informationBtnParams.rightMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.05);
                WidgetButton inforBtn = new WidgetButton(context, R.drawable.information_a, R.drawable.information_n, "快讯");
                informationBtn.addView(inforBtn, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                inforBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	
                        // Runs on the UI thread, using the currently selected cover just as the
                        // follow button does.
                        int position = homePageGallery.getSelectedItemPosition();
                        Paper map = (Paper) homePageGallery.getAdapter().getItem(position);

                        final String paperId = Integer.toString(map.getId());
                        final String paperName = map.getName().toString();
                        
                        // 记录快讯操作
        				Action action = new Action();
        				// Logs the quick-news view with action id "1014" before opening the
        				// screen.
        				action.setActionId("1014");
        				action.setProductId(paperId);
        				action.setProduct(paperName);
        				
        				ActionHandler.getInstance().save(action);
                        
                        // Passes the paper id and name as string extras to FlashPaperActivity.
                        Intent intent = new Intent(context, FlashPaperActivity.class);
                        intent.putExtra("paperId", paperId);
                        intent.putExtra("paperName", paperName);
                        context.startActivity(intent);
                    }
                });
			} else {
				// Shown when the "products" list is empty.
				Toast.makeText(context, "沒有报刊", Toast.LENGTH_SHORT).show();
			}
			
		} else {
			// Shown when the result map is null, empty, or has no "products" entry.
			Toast.makeText(context, "沒有报刊", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Paper looked up by the follow thread and read by its confirm listener; it is held as a field
	 * so the anonymous listener can reach the latest value.
	 */
	Paper p;
	
	/**
	 * 
	 * 定义 {@link ContentDisplyer} UI回调方法、监听
	 *
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onBackClick(Context context) {
			// The container is shared through the cache pool under the key "container"; the cast
			// assumes a FrameLayout was stored there.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			// Does nothing if the container has no first child; otherwise it shows and focuses
			// that child, releases the displayer and removes the last child, the view stacked on
			// top.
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
}
