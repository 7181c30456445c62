/*
 * Opens a downloaded paper volume for offline reading. onCreate reads the paperId, volumelId and
 * plateId extras, puts a ContentDisplyer in the welcome frame and starts DisplayTask. DisplayTask
 * parses the volume's XML from the download directory off the UI thread, then fills the volume and
 * plate pickers, binds a content delegate and loads the chosen plate's local HTML into the web
 * view. Page start and page finish show and hide a progress dialog through a Handler keyed on
 * codes 1 and 0. Picking another volume runs SearchPlateTask, which replaces the shared plateList
 * and volumelId and renders again.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载本地文件显示(加工后的)
 *	
 *
 */
public class OfflineDisplayActivity extends Activity {
	
	/**
	 * Set to this activity in onCreate; the handler uses it when it has to build a new progress
	 * dialog.
	 */
	private Context context;
	
	private FrameLayout container;
	
	private ContentDisplyer displayer;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Code 0 cancels a visible dialog. Code 1 shows an existing hidden dialog, or builds a new
	 * one. Since the field is initialised on the main thread, messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					break;
				case 1:
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					} else {
						mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
					}
					break;
					
			}
		}
	};
	
	public static String currentLoadUrl = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		context = this;
		InstanceFactory.getInstance().add(this);
		
	  	//获取入口，如果是离线直接设置为离线阅读
	  	Intent intent = this.getIntent();
	  	// The extra defaults to 0 when absent, and only 1 switches the read status to offline.
	  	int action = intent.getIntExtra("action", 0);
	  	if (action == 1) {
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
	  	}
		// Screen size is stored in the shared Resolution singleton; PaperWeiboActivity sizes its
		// title bar from the height stored here.
		Resolution.getInstance().setScreenWidth(this.getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(this.getWindowManager().getDefaultDisplay().getHeight());
		
		container = (FrameLayout) findViewById( R.id.welcomeFrame );
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// A new DefaultCacheManager is registered only when none is registered yet; the
		// container is put in the cache pool either way.
		if(cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		cacheManager.getCachePool().put("container", container);
		
		Intent data = getIntent();
		// plateId is kept as a string here and parsed only when the first plate is loaded.
		String paperId = data.getStringExtra("paperId");
		String volumelId = data.getStringExtra("volumelId");
		String platePos = data.getStringExtra("plateId");
		
		// parseInt throws NumberFormatException when either extra is missing or not numeric,
		// before the displayer is created.
		Global.productId =  Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);
		
		
		// -1 and -1 are MATCH_PARENT, so the displayer fills the frame in both directions.
		displayer = new ContentDisplyer(this, uiDelegate);
  		container.addView(displayer, -1, -1);
  		displayer.getWebView().setWebViewClient(new WebViewClient() {
  			
  			@Override
  			public void onScaleChanged(WebView view, float oldScale,
  					float newScale) {
  				// Keeps the web view's initial scale equal to the zoom the user last set.
  				displayer.getWebView().setInitScale(newScale);
  			}
  			
  			@Override
  			public void onPageFinished(WebView view, String url) {
  				super.onPageFinished(view, url);
  				closeProgress();
  				Logger.debug("offline display activity page finished");
  				// The CDMA server is the default and is kept for a link name containing "ctc";
  				// "cuc" switches to the EVDO server. The server is passed to the page's getsrc
  				// function, which exists only once the page has loaded.
  				String CDMA_FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
  				String net = AppNet.getLinkedNet();
  				if (net.contains("ctc")) {
  					CDMA_FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
  				} else if (net.contains("cuc")) {
  					CDMA_FILE_SERVER = ServerURLProvider.EVDO_FILE_SERVER;
  				}
  				displayer.loadUrl("javascript:getsrc('" + CDMA_FILE_SERVER + "')");
  	  			displayer.callback();
  	  			// -1 means no pending plate selection; a pending one is applied once after a page
  	  			// finishes and then cleared.
  	  			if (defaultpos != -1) {
  	  				displayer.setNameSelection(defaultpos);
  	  				defaultpos = -1;
  	  			}
  			}
  			@Override
  			public void onPageStarted(WebView view, String url, Bitmap favicon) {
  				super.onPageStarted(view, url, favicon);
  				showProgress();
  			}
  		});
  		// DisplayTask.doInBackground reads these by index in this order: context, paperId,
  		// volumelId, plate position.
  		Object[] objs = new Object[4];
  		objs[0] = this;
  		objs[1] = paperId;
  		objs[2] = volumelId;
  		objs[3] = platePos;
  		DisplayTask task = new DisplayTask();
  		task.execute(objs);
	}
	
	public void showProgress() {
		// Both messages go through the same queue in order, so the cancel is handled before the
		// show request.
		closeProgress();
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	public void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the progress dialog and the toolbars first; default handling still runs,
		// so Back still finishes the activity.
		closeProgress();
		if (displayer != null)
			displayer.closeToolbars();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the status to online whatever the entry action was.
		ReadFactory.getInstance().setStatus(context, ReadStatus.online);
		InstanceFactory.getInstance().remove(this);
	}
	
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		@Override
		public void onScaleClick() {
			
		}
		/**
		 * 点返回的时候杀掉该activity
		 */
		@Override
		public void onBackClick(Context context) {
			OfflineDisplayActivity.this.finish();
		}
	}; 
	
  	private boolean once = true;
	/**
	 * -1 means no plate index is waiting to be selected after the next page load.
	 */
	private int defaultpos = -1;
	/**
	 * The result map is built in the background and rendered in onPostExecute. plateList,
	 * volumelList and volumelId are shared with the content delegate and SearchPlateTask, which
	 * replace them when the volume changes.
	 */
	private class DisplayTask extends AbstractAsyncTask<Object, Integer, Map<String, Object>> {

		private List<Plate> plateList;
		/** 版本数据 */
		private List<Volumel> volumelList;
		/**
		 * Holds the name of the opened volume once it is matched by id, and "-1" until then.
		 */
		private String defaultVolumel = "-1";
		private String paperId, volumelId, platePos;
		private Context context;
		
		
		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context = (Context) params[0];
			paperId = params[1].toString();
			volumelId = params[2].toString();
			// toString is called on each parameter, so the plate position extra must not be null.
			platePos = params[3].toString();
			Map<String, Object> data = logicPlate(context, paperId, volumelId);
			return data;
		}
		
		/**
		 * Unzips the region archive at srcUrl into the cache directory. Returns 1 when the
		 * returned path ends with the URL's file name, and 0 otherwise or on any exception.
		 */
		private int logicRegion(Context context, String srcUrl) {
			int result = 0;
			String path = FileDirProvider.CACHE;
			try {
				Logger.debug("download region files url is : " + srcUrl);
				String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl, path);
				if (downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl))) {
					result = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		private Map<String, Object> logicPlate(Context context, String paperId, String volumelId) {
			// For example, paperId 12 and volumelId 305 read DOWNLOAD_CENTER/12/305.xml.
			String path = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" +  volumelId + ".xml";
			InputStream is;
			Map<String, Object> datas;
			try {
				is = new FileInputStream(new File(path));
				datas = ParseFactory.getInstance().parsePlateIS(is);
				if (is != null)
					is.close();
				// When the XML has no volume list, one is built from this paper's download
				// records. These entries carry only id and name, so their publish date is not set.
				if (datas.get("listVolumel") == null) {
					Paper p = new Paper();
					p.setId(Integer.parseInt(paperId));
					List<Download> downloads = DownloadHandler.getInstance().queryDownloadVolumels(p);
					List<Volumel> listVolumel = new ArrayList<Volumel>();
					for (Download d : downloads) {
						Volumel v = new Volumel();
						v.setId(d.getVolumelId());
						v.setName(d.getVolumelName());
						listVolumel.add(v);
					}
					datas.put("listVolumel", listVolumel);
				}
				return datas;
			} catch (FileNotFoundException e) {
				e.printStackTrace();		
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing file or a parse or read error yields an empty map, which onPostExecute
			// treats as no file.
			datas = new HashMap<String, Object>();
			return datas;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result shows the noneFile dialog, and its OK button finishes the
			// activity.
			if (result == null || result.size() == 0) {
				closeProgress();
				Helpers.showDialog(context, R.string.tip, R.string.noneFile, 
					new int[]{R.string.sure}, new DialogInterface.OnClickListener[] {
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeProgress();
							OfflineDisplayActivity.this.finish();
						}
					}
				});
				return;
			}
			// Raises the displayer above the other children of the welcome frame.
			container.bringChildToFront(displayer);
			volumelList = (List<Volumel>) result.get("listVolumel");
			if (volumelList != null) {
				List<String> versions = new ArrayList<String>();
				for (int i = 0; i < volumelList.size(); i++) {
					Volumel v = volumelList.get(i);
					versions.add(v.getName());
				}
				displayer.setVolumeNames(versions);
				// Volume 0 is selected by default. The list must be non-empty, since get(0) is
				// read unconditionally. The publish date comes from the first volume, not from the
				// one matched below.
				displayer.setVolumeSelection(0);
				Global.volumePublishDate = volumelList.get(0).getPublishDate();
				for (int i = 0; i < volumelList.size(); i++) {
					Volumel v = volumelList.get(i);
					// For example, volumelId "305" selects the entry whose id is 305 and stops
					// there; if none matches, the selection stays at 0.
					if (v.getId() == Integer.parseInt(volumelId)) {
						defaultVolumel = v.getName();
						displayer.setVolumeSelection(i);
						break;
					}
				}
			}
			plateList = (List<Plate>) result.get("listPlates");
			setValues();
		}
		
		/**
		 * Builds the plate labels and flags, installs the delegate, sizes the seek bar and loads
		 * the requested plate. A null or empty plate list shows the error asset instead.
		 * SearchPlateTask calls this again after a volume change.
		 */
		private void setValues() {
			if (plateList != null && plateList.size() > 0) {
				List<String> names = new ArrayList<String>();
				List<Integer> magics = new ArrayList<Integer>();
				Plate p;
				for (int i = 0; i < plateList.size(); i++) {
					p = plateList.get(i);
					// For example, plate "A01" with subject "News" gives "A01 News"; each plate
					// needs a non-null subject.
					names.add(p.getName() + " " + p.getSubject().getName());
					// Each plate's isExistRegion value is passed in parallel with its label, index
					// for index.
					magics.add(Integer.valueOf(p.getIsExistRegion()));
				}
				displayer.setPlateNames(paperId, names, magics);
				displayer.setNameSelection(0);
				
				ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {
					@Override
					public void onPlusClick() {
						showProgress();
						// Plus and minus both reload whatever plate index the seek bar holds when
						// the click is handled.
						loadUrl(displayer.getSeekBar().getProgress());
					}
					
					@Override
					public void onMinusClick() {
						showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}
					
					@Override
					public void onStartSeekDrag() {
						Logger.debug("on start seek drag.");
						// Dragging shows the summary panel and fills it for the current position;
						// releasing hides it and loads that plate.
						if (displayer != null)
							displayer.showSummary();
						changeSummaryContent(displayer.getSeekBar().getProgress());
					}
					
					@Override
					public void onStopSeekDrag() {
						showProgress();
						Logger.debug("on stop seek drag.");
						if (displayer != null)
							displayer.closeSummary();
						loadUrl(displayer.getSeekBar().getProgress());
					};
					
					@Override
					public void onSeekDraging(int progress) {
						changeSummaryContent(progress);
					};
					
					private void changeSummaryContent(int position) {
						// A position past the end is pulled back to the last plate. The page
						// number shown is 1-based, so position 0 shows "1".
						if (position >= plateList.size()) {
							position = plateList.size() - 1;
						}
						displayer.getSummaryTitle().setText(plateList.get(position).getName() + " " + plateList.get(position).getSubject().getName());
						displayer.getCurrentPage().setText((position+1)+"");
						TextView[] summary = displayer.getSummary();
						List<Article> articles = plateList.get(position).getListArticles();
						// With no articles, only the first line gets the subject name, and it
						// returns before the clearing loop, so the other lines keep their earlier
						// text.
						if (articles == null || articles.size() == 0) {
							summary[0].setText(plateList.get(position).getSubject().getName());
							return;
						}
						// sum is the smaller of the line count and the article count. For example,
						// 4 lines and 7 articles show the first 4 titles; 2 articles show 2 titles
						// and leave 2 lines blank.
						int sum = 0;
						if (summary.length > articles.size()) {
							sum = articles.size();
						} else {
							sum = summary.length;
						}
						for (TextView view : summary) {
							view.setText("");
						}
						TextView v;
						Article a;
						for (int i = 0; i < sum; i++) {
							v = summary[i];
							a = articles.get(i);
							if (a != null) {
								v.setText("> " + a.getTitle());
							}
						}
					}

					@Override
					public void onVersionClick(int position) {
						showProgress();
						Volumel v = volumelList.get(position);
						// Global.volumeId changes at once, before the new volume's XML is parsed;
						// the task reads context, paperId and the Volumel in this order.
						Global.volumeId = v.getId();
						Object[] objs = new Object[3];
						objs[0] = context;
						objs[1] = paperId;
						objs[2] = v;
						new SearchPlateTask().execute(objs);
					}
					
					@Override
					public void onNameClick(int position) {
						// The tapped name's index is used directly as the plate index.
						loadUrl(position);
					}

					@Override
					public void onRssClick() {
						Helpers.showDialog(context, R.string.tip, R.string.rssSure, new int[]{R.string.sure, R.string.cancel}, 
							new DialogInterface.OnClickListener[] {
							//确定
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										// The database lookups and the insert run on a new thread,
										// so the dialog callback returns at once.
										Helpers.showProgress();
										new Thread() {
											
											@Override
											public void run() {
												Rss rss = new Rss();
												rss.setId(Integer.parseInt(paperId));
												Rss temp = RssHandler.getInstance().query(rss);
												Paper p = new Paper();
												p.setId(Integer.parseInt(paperId));
												p = PaperHandler.getInstance().query(p);
												if (temp != null) {
													// Looper.prepare gives this worker thread a looper
													// so the Toast can be created; quitting before loop
													// makes loop return at once.
													Looper.prepare();
													Helpers.closeProgress();
													Toast.makeText(context, "《"+p.getName()+"》已关注!", Toast.LENGTH_SHORT).show();
													Looper.myLooper().quit();
													Looper.loop();
												} else {
													RssHandler.getInstance().add(rss);
													Looper.prepare();
													Helpers.closeProgress();
													Toast.makeText(context,
															"关注《" + p.getName() + "》成功！", Toast.LENGTH_SHORT)
															.show();
													// The looper is quit first, so Looper.loop
													// returns and the action below is recorded.
													Looper.myLooper().quit();
													Looper.loop();
													
													// 记录关注行为
													try {
														// Finds the name of the volume whose id string
														// equals volumelId; if several match, the last one
														// wins, and it stays empty when none does.
														String vName = "";
														for (Volumel item : volumelList) {
															if ((""+item.getId()).equals(volumelId)) {
																vName = item.getName();
															}
														}
														Action action = new Action();
														action.setActionId("1001");
														action.setProductId(paperId);
														action.setProduct(p.getName());
														action.setVolume(vName);
														action.setVolumeId(volumelId);
														// The record uses action id "1001"; any failure
														// while building or saving it is only printed.
														ActionHandler.getInstance().save(action);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
										}.start();
									}
								},
							//取消
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										Logger.debug("cacel rss");
									}
								}
						});
					}
				};
								
				displayer.setContentDelegate(contentDelegate);
				// A maximum of size-1 maps the seek bar's progress directly to plate indexes 0
				// through size-1.
				displayer.getSeekBar().setMax(plateList.size()-1);
				displayer.getTotalPage().setText("" + plateList.size());
				// The plate position extra must parse to a number that is not negative; values
				// past the end are clamped by loadUrl.
				loadUrl(Integer.parseInt(platePos));
			} else {
					displayer.loadUrl("file:///android_asset/error.html");
					return;
			}
		}
		
		/**
		 * A position equal to or past the size is pulled back to the last plate. The file is
		 * looked up under paperId/volumelId/plateId/name with .htm when
		 * verifyFileType returns 0, and .html otherwise.
		 */
		private void loadUrl(int position) {
			if (position >= plateList.size()) {
				position = plateList.size() - 1;
			}
			if (displayer != null) {
				int htmlType = Helpers.verifyFileType(plateList.get(position).getPath());
				Plate p = plateList.get(position);

				String fileName = "";
				if (htmlType == 0) {
					fileName = p.getName() + ".htm";
				} else {
					fileName = p.getName() + ".html";
				}

				// For example, paper 12, volume 305, plate 7 and file "A01.html" resolve to
				// DOWNLOAD_CENTER/12/305/7/A01.html.
				File f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" +  paperId + "/" + volumelId + "/" + p.getId() + "/" + fileName);
				if (!f.exists()) {
					// The fallback inserts ".down" before the first dot, so "A01.html" becomes
					// "A01.down.html".
					String prefix = fileName.substring(0, fileName.indexOf("."));
					String suffix = fileName.substring(fileName.indexOf("."));
					f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" +  paperId + "/" + volumelId + "/" + p.getId() + "/" + prefix + ".down" + suffix);
				}

				//加载本地文件
				String location = "";
				// The chosen path is published even when the file is missing and the error page is
				// shown.
				Global.OFFLINE_LOAD_URL = f.getPath();
				if (!f.exists()) {
					location = "file:///android_asset/error.html";
				} else {
					location = "file://" + f.getPath();
				}
				Logger.debug("load url :" + location);
				displayer.loadUrl(location);
				displayer.setUrl(location);
				displayer.setPlate(p);
				// The paper name is passed on only when the plate has a non-empty product name.
				if (p.getProductName() != null && !p.getProductName().equals("")) {
					displayer.setPaperName(p.getProductName());
				}
			}
		}
		
		/**
		 * A plain AsyncTask that reloads the plate list for another volume of the same paper. It
		 * returns null on any open or parse error, and then leaves the current list in place.
		 */
		private class SearchPlateTask extends AsyncTask<Object, Integer, Map<String, Object>> {
			
			private Context context;
			private String id;
			private Volumel v;
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context) params[0];
				id = params[1].toString();
				v = (Volumel) params[2];
				// The shared volumelId changes before parsing, so later loadUrl calls use the new
				// volume's folder even when parsing fails.
				volumelId = ""+ v.getId();
				Global.volumePublishDate = v.getPublishDate();
				String path = FileDirProvider.DOWNLOAD_CENTER + "/" + id + "/" + v.getId() + ".xml";
				
				InputStream is;
				try {
					is = new FileInputStream(new File(path));
					return ParseFactory.getInstance().parsePlateIS(is);
				} catch (FileNotFoundException e) {
					e.printStackTrace();		
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null && result.size() != 0) {
					// The old list is emptied and then replaced. If the result has no
					// "listPlates", plateList becomes null and setValues shows the error page.
					plateList.clear();
					plateList = (List<Plate>) result.get("listPlates");
					setValues();
					// setValues has already loaded platePos, and this call then loads plate 0
					// after it. A volume without plates already shows the error page.
					if (plateList != null && plateList.size() > 0) {
						loadUrl(0);
					}
				}
			};
			
		}
		
	}

}
