/*
 * Loads a newspaper's default plate data in the background, then slides a ContentDisplyer into a
 * shared container and shows the plates in it. doInBackground takes a context, a product id, the
 * displayer and a volume id from its arguments and sets the Global ids. It also refreshes the
 * region image file when needed, looks up the Paper and records an action. onPostExecute fills in
 * the volume and plate names, and setValues installs a delegate whose callbacks all go through
 * loadUrl. loadUrl checks reading permission and then shows a plate, either by unzipping it in
 * ExpressPlateTask or by loading its html path. plateList, paperInstance, volumelList, cache and
 * defaultVolumel are shared by these steps; all but paperInstance are set in onPostExecute before
 * the delegate is installed.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.factory.SettingFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadDefautlPlateDataTask extends
		AbstractAsyncTask<Object, Integer, Map<String, Object>> {

	private ContentDisplyer displayer;
	private Context context;
	private String id, volumelId;
	private List<Plate> plateList;
	private Paper paperInstance;
	private List<Volumel> volumelList;
	private CacheManager cacheManager;
	/**
	 * Cache setting read in onPostExecute: 1 makes loadUrl download and unzip the plate through
	 * ExpressPlateTask, and any other value loads the derived html path directly.
	 */
	private int cache = 1;
	/**
	 * Name of the first returned volume, used as a folder name in the unzip path; it stays "-1"
	 * when no volumes are returned.
	 */
	private String defaultVolumel = "-1";
	/**
	 * The cache manager's pool supplies the "container" FrameLayout that the displayer is added
	 * to.
	 */
	public LoadDefautlPlateDataTask() {
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	@Override
	protected Map<String, Object> doInBackground(Object... args) {
		// 初始化加载版面
		Logger.debug("load default plate datas.");
		// Arguments are expected in the order context, product id, displayer, volume id; id and
		// volumelId must parse as ints or Integer.parseInt throws.
		context = (Context) args[0];
		id = args[1].toString();
		Log.d("hu", "id = " + id);
		displayer = (ContentDisplyer) args[2];
		volumelId = args[3].toString();
		Global.productId = Integer.parseInt(id);
		Global.volumeId = Integer.parseInt(volumelId);

		Map<String, Object> result = DataFactory.getInstance()
				.loadDefaultPlateDatas(context, id, volumelId);
		if (result != null && result.size() > 0) {
			// 检验区域图根节
			SharedPreferences spf = context.getSharedPreferences(System.getProperty("cache_preference"), 0);
			String regionOldName = spf.getString("regionSrc", "");

			// Downloads the region file when none is stored or when the stored name differs from
			// the file name in the result's URL. For example, stored "a.png" against a URL ending
			// in "b.png" triggers a download. The name is saved only when downloadRegionSrc
			// returns 1, so a failed download is tried again on the next run.
			if (regionOldName.equals("")
					|| !regionOldName.equals(Helpers
							.getFileNameFromUrl(result.get("regionSrc")
									.toString()))) {
				int code = DataFactory.getInstance().downloadRegionSrc(context,
						result.get("regionSrc").toString());
				if (code == 1) {
					spf.edit().putString("regionSrc", Helpers.getFileNameFromUrl(result.get("regionSrc").toString())).commit();
				} else {
					Logger.warn("download region src file failure.");
				}
			}
		}

		paperInstance = new Paper();
		paperInstance.setId(Integer.parseInt(id));
		// Global.productName is taken from the Paper found by id, and doInBackground still returns
		// the result even if saving the 1002 action below fails.
		paperInstance = PaperHandler.getInstance().query(paperInstance);
		Global.productName = paperInstance.getName();
		try {
			Action action = new Action();
			action.setActionId("1002");
			action.setProductId(Global.productId + "");
			action.setProduct(Global.productName);
			ActionHandler.getInstance().save(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		// The progress indicator is closed on both the empty and the loaded path.
		Helpers.closeProgress();
		if (result == null || result.size() == 0) {
			// With no data, the message depends on the network check: isWireStateNoTip true shows
			// the no-data error, otherwise the no-network message.
			if (Helpers.isWireStateNoTip(context)) {
				ToastTools.showToast(context, R.string.noDatasError);
			} else {
				ToastTools.showToast(context, R.string.nonet);
			}
		} else {
			displayer.initializeHelpView();
			FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			// The displayer is added only when it is not already a child of the container, so
			// repeated runs do not add it twice; it is then brought to the front.
			if (displayer.getParent() == null
					|| (FrameLayout) displayer.getParent() != container) {
				container.addView(displayer);
			}
			container.bringChildToFront(displayer);
			// The first plate is loaded only after the scroll-left animation stops, and that
			// happens after cache and plateList below have been set.
			Helpers.AnimCallback scroCallback = new Helpers.AnimCallback() {
				@Override
				public void onStop() {
					displayer.requestFocus();
					loadUrl(0);
				}

				@Override
				public void onStart() {
					Helpers.closeStatus();
				}

				@Override
				public void onRepeat() {
				}
			};
			Helpers.startScrollLeftAnimation(context, container.getChildAt(0), displayer,
					scroCallback);

			cache = SettingFactory.getInstance().getCacheSetting();
			// 加载版面
			volumelList = (List<Volumel>) result.get("listVolumel");
			// Every volume's name goes into the version list, and the first volume is selected. It
			// also supplies defaultVolumel and Global.volumePublishDate.
			if (volumelList != null && volumelList.size() > 0) {
				List<String> versions = new ArrayList<String>();
				for (int i = 0, len = volumelList.size(); i < len; i++) {
					Volumel v = volumelList.get(i);
					versions.add(v.getName());
				}
				displayer.setVolumeNames(versions);
				displayer.setVolumeSelection(0);
				displayer.setVolumel(volumelList.get(0));
				defaultVolumel = volumelList.get(0).getName();
				Global.volumePublishDate = volumelList.get(0).getPublishDate();
			}

			plateList = (List<Plate>) result.get("listPlates");
			setValues();
		}

	}

	private void setValues() {
		// A null or empty plate list shows the bundled error page and returns before any delegate
		// or seek bar range is set.
		if (plateList == null || plateList.size() <= 0) {
			displayer.loadUrl("file:///android_asset/error.html");
			return;
		}

		List<String> names = new ArrayList<String>();
		List<Integer> magics = new ArrayList<Integer>();
		// Each label is "plate name + space + subject name", and magics holds each plate's
		// isExistRegion flag at the same index.
		for (int i = 0, len = plateList.size(); i < len; i++) {
			Plate p = plateList.get(i);
			names.add(p.getName() + " " + p.getSubject().getName());
			magics.add(Integer.valueOf(p.getIsExistRegion()));
		}

		displayer.setPlateNames(id, names, magics);
		displayer.setNameSelection(0);

		ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {
			@Override
			public void onPlusClick() {
				// Plus and minus both reload the plate at the seek bar's current progress.
				Helpers.showProgress();
				loadUrl(displayer.getSeekBar().getProgress());
			}

			@Override
			public void onMinusClick() {
				Helpers.showProgress();
				loadUrl(displayer.getSeekBar().getProgress());
			}

			@Override
			public void onStartSeekDrag() {
				Logger.debug("on start seek drag.");
				if (displayer != null) {
					displayer.showSummary();
				}
				changeSummaryContent(displayer.getSeekBar().getProgress());
			}

			@Override
			public void onStopSeekDrag() {
				Helpers.showProgress();
				Logger.debug("on stop seek drag.");
				if (displayer != null) {
					displayer.closeSummary();
				}
				loadUrl(displayer.getSeekBar().getProgress());
			}

			@Override
			public void onSeekDraging(int index) {
				changeSummaryContent(index);
			}

			/**
			 * 拖拽SeekBar更新摘要内容
			 * @param index
			 */
			private void changeSummaryContent(int index) {
				// Clamps the drag position to the last plate; for example, progress 5 with 4
				// plates shows plate index 3, page "4".
				if (index >= plateList.size()) {
					index = plateList.size() - 1;
				}

				displayer.getSummaryTitle().setText(
						plateList.get(index).getName() + " "
								+ plateList.get(index).getSubject().getName());
				displayer.getCurrentPage().setText((index + 1) + "");

				TextView[] summary = displayer.getSummary();
				List<Article> articles = plateList.get(index).getListArticles();
				// With no articles, only the first summary line is set, to the subject name.
				if (articles == null || articles.size() == 0) {

					summary[0].setText(plateList.get(index).getSubject()
							.getName());

				} else {

					// sum is the smaller of the summary slot count and the article count; for
					// example, 3 views and 5 articles shows the first 3 titles.
					int sum;
					if (summary.length > articles.size()) {
						sum = articles.size();
					} else {
						sum = summary.length;
					}
					// 设置文章列表前，清空掉现有的显示内容
					for (TextView view : summary) {
						view.setText("");
					}
					for (int i = 0; i < sum; i++) {
						TextView v = summary[i];
						Article a = articles.get(i);
						if (a != null) {
							v.setText("> " + a.getTitle());
						}
					}
				}
			}

			@Override
			public void onVersionClick(int index) {
				Helpers.showProgress();
				// Switching version updates paperInstance and the Global volume id and name, then
				// SearchPlateTask reloads the plates for that volume.
				Volumel v = volumelList.get(index);
				if (paperInstance != null) {
					paperInstance.setVersionId(v.getId() + "");
					paperInstance.setVersionName(v.getName());
				}
				Global.volumeId = v.getId();
				Global.volumeName = v.getName();
				displayer.setVolumel(v);
				// 更新当前显示的版本
				Object[] objs = { context, id, v };
				new SearchPlateTask().execute(objs);
			}

			@Override
			public void onNameClick(int index) {
				loadUrl(index);
			}

			@Override
			public void onRssClick() {
				Helpers.showDialog(context, R.string.tip, R.string.rssSure, new int[] { R.string.sure, R.string.cancel }, new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Helpers.showProgress();
						Thread thread = new Thread() {
							public void run() {
								Rss rss = new Rss();
								rss.setId(Integer.parseInt(id));
								// An existing Rss row with this product id means the paper is
								// already followed, so only a toast is shown and nothing is saved.
								Rss temp = RssHandler.getInstance().query(rss);

								Paper p = new Paper();
								p.setId(Integer.parseInt(id));
								p = PaperHandler.getInstance().query(p);
								rss.setName(p.getName());
								rss.setImgUrl(p.getLogoPath());
								if (temp != null) {
									// Looper.prepare is needed so Toast can run on this plain
									// worker thread. The looper is quit first, so Looper.loop
									// returns and the code that follows it runs.
									Looper.prepare();
									Helpers.closeProgress();
									Toast.makeText(context,
											"《" + p.getName() + "》已关注!",
											Toast.LENGTH_SHORT).show();
									Looper.myLooper().quit();
									Looper.loop();
								} else {
									// A new subscription is stored, then action 1001 is recorded
									// with the name of the volume whose id matches volumelId;
									// vName stays empty if none matches.
									RssHandler.getInstance().add(rss);
									Looper.prepare();
									Helpers.closeProgress();
									Toast.makeText(context,
											"关注《" + p.getName() + "》成功！",
											Toast.LENGTH_SHORT).show();
									Looper.myLooper().quit();
									Looper.loop();
									try {
										String vName = "";
										for (Volumel item : volumelList) {
											if((item.getId()+"").equals(volumelId))
											vName = item.getName();
										}
										Action action = new Action();
										action.setActionId("1001");
										action.setProductId(id);
										action.setProduct(p.getName());
										action.setVolume(vName);
										action.setVolumeId(volumelId);
										ActionHandler.getInstance().save(action);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							};
						};
						thread.start();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Logger.debug("cacel rss");
					}
				} });
			}
		};
		displayer.setContentDelegate(contentDelegate);
		// The seek bar runs from 0 to size-1 so each position maps to one plate; for example, 8
		// plates gives max 7 and a total of "8".
		displayer.getSeekBar().setMax(plateList.size() - 1);
		displayer.getTotalPage().setText(plateList.size() + "");
	}

	/**
	 * WebView加载Url
	 * @param index 版面列表的索引
	 */
	private void loadUrl(int index) {
		if (plateList.size() <= 0) {
			return;
		}
		// 索引越界时取最后一个版面
		if (index == plateList.size()) {
			index = plateList.size() - 1;
		}
		if (displayer == null) {
			return;
		}

		// 验证版面权限
		// 如果paperInstance为null或者paperInstance pay不为1,不需要验证当前用户版面权限
		Permission permission = Permission.loginHasPermission;
		
		// Paid papers whose trimmed name matches one fixed title use a dedicated check; other paid
		// papers use the general check. Both apply only from index 1 on.
		if (paperInstance != null && paperInstance.getPay() == 1 && paperInstance.getName().trim().equals("大众证券报") && index >= 1) {
			permission = FunctionFactory.getInstance().checkDzzqbUserPermission(context);
		} else if (paperInstance != null && index > 0 && paperInstance.getPay() == 1) {
			// 如果是付费产品，需要验证权限
			permission = FunctionFactory.getInstance().checkUserPermission(context, paperInstance);
		}

		// Each denial shows a toast, closes progress, resets the seek bar and the name selection
		// to the first plate, and returns without loading or recording an action.
		if (permission == Permission.loginNoPermission) {
			Toast.makeText(context, "您需要在付费后阅读！", 500).show();
			Helpers.closeProgress();
			displayer.getSeekBar().setProgress(0);
			displayer.setNameSelection(0);
			return;
		} else if (permission == Permission.none) {
			Toast.makeText(context, "请在登录后阅读!", 500).show();
			Helpers.closeProgress();
			displayer.getSeekBar().setProgress(0);
			displayer.setNameSelection(0);
			return;
		} else if (permission == Permission.verifying) {
			Toast.makeText(context, "正在验证阅读权限!", 500).show();
			Helpers.closeProgress();
			displayer.getSeekBar().setProgress(0);
			displayer.setNameSelection(0);
			return;
		}

		Plate p = plateList.get(index);
		if (cache == 1) {
			new ExpressPlateTask().execute(p);
		} else {
			// 加载html地址
			String url;
			// The URL replaces the last path segment with the plate name plus ".htm" when
			// verifyFileType returns 0, otherwise ".html". For example, ".../p/a.zip" with name
			// "A1" gives ".../p/A1.htm" or ".../p/A1.html".
			if (Helpers.verifyFileType(plateList.get(index).getPath()) == 0) {
				url = plateList.get(index).getPath().substring(0,
						plateList.get(index).getPath().lastIndexOf("/"))
						+ "/" + p.getName() + ".htm";
			} else {
				url = plateList.get(index).getPath().substring(0,
						plateList.get(index).getPath().lastIndexOf("/"))
						+ "/" + p.getName() + ".html";
			}

			displayer.loadUrl(url);
			displayer.setUrl(url);
			displayer.setPlate(p);
			if (p.getProductName() != null && !p.getProductName().equals("")) {
				displayer.setPaperName(p.getProductName());
			}
		}
		// Action 1003 is recorded for every permitted load in both modes; in cache mode this
		// happens while the unzip is still running.
		Action action = new Action();
		action.setActionId("1003");
		action.setProductId(id);
		action.setProduct(p.getProductName());
		action.setVolumeId(volumelId);
		action.setVolume(Global.volumeName);
		action.setPlateId(p.getId() + "");
		action.setPlate(p.getName());
		ActionHandler.getInstance().save(action);

	}

	/**
	 * Reloads the plate list for a chosen volume; its arguments are context, product id and the
	 * Volumel.
	 */
	private class SearchPlateTask extends
			AsyncTask<Object, Integer, Map<String, Object>> {

		private Volumel v;
		private String id;
		private Context context;

		@Override
		protected Map<String, Object> doInBackground(Object... args) {
			context = (Context) args[0];
			id = args[1].toString();
			v = (Volumel) args[2];
			Global.volumePublishDate = v.getPublishDate();
			return DataFactory.getInstance().loadPlateDatas(context, id, v);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// An empty result keeps the current plates on screen.
			if (result == null || result.size() == 0) {
				return;
			}

			// The new plate list replaces the old one, setValues rebuilds names, delegate and seek
			// bar range, and the first plate is shown.
			plateList.clear();
			plateList = (List<Plate>) result.get("listPlates");
			setValues();
			loadUrl(0);

		}
	}

	/**
	 * Downloads and unzips one plate off the main thread, then shows the extracted file in the
	 * displayer.
	 */
	private class ExpressPlateTask extends AsyncTask<Object, Integer, String> {

		private Plate p;

		@Override
		protected String doInBackground(Object... args) {
			p = (Plate) args[0];
			String zipUrl = p.getPath();
			String pName = p.getName();
			String html = null;
			try {
				Logger.debug("p url : " + zipUrl);
				// Any exception from unZip leaves html null, which onPostExecute shows as the
				// error page.
				html = unZip(zipUrl, pName);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return html;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				displayer.loadUrl("file:///android_asset/error.html");
				return;
			}

			String s = "file://" + result;
			displayer.loadUrl(s);
			String url;
			if (Helpers.verifyFileType(p.getPath()) == 0) {
				url = p.getPath().substring(0, p.getPath().lastIndexOf("/"))
						+ "/" + p.getName() + ".htm";
			} else {
				url = p.getPath().substring(0, p.getPath().lastIndexOf("/"))
						+ "/" + p.getName() + ".html";
			}

			displayer.setUrl(url);
			displayer.setPlate(p);
			if (p.getProductName() != null && !p.getProductName().equals("")) {
				displayer.setPaperName(p.getProductName());
			}
		}

		private String unZip(String zipUrl, String pName) throws Exception {
			// Extracts into DOWNLOAD/productId/defaultVolumel/plateId. defaultVolumel is the first
			// volume's name set in onPostExecute, and onVersionClick does not change it.
			String parentUrl = FileDirProvider.DOWNLOAD + "/" + id + "/" + defaultVolumel + "/" + p.getId();
			return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);
		}
	}
}
