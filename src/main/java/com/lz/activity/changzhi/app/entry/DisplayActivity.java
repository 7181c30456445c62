/*
 * Shows one paper issue in a WebView. The activity reads paper, volume and plate ids from its
 * intent, and BootTask registers shared services. DisplayTask then fetches or reuses the
 * plate-list XML and fills a ContentDisplyer that renders one plate at a time. BootTask hands off
 * to DisplayTask once its checks for a database helper, module manager and usable storage have
 * passed, while onNewIntent skips the boot and starts DisplayTask at once. Tasks and WebView
 * callbacks drive the progress dialog only through handler message codes. loadUrl checks
 * permission for paid papers before showing any plate after the first, and Global static fields
 * carry the current product and volume.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.component.module.os.SystemModule;
import com.lz.activity.changzhi.component.module.setting.SettingModule;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.pay.alipay.BaseHelper;
import com.lz.activity.changzhi.core.pay.alipay.ResultChecker;
import com.lz.activity.changzhi.core.service.function.FunctionService;
import com.lz.activity.changzhi.core.service.pay.PaymentService;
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
 * Owns the display container, the shared progress dialog and the message handler that the inner
 * tasks and callbacks post to.
 */
public class DisplayActivity extends Activity {

	/**
	 * Set to this activity in onCreate; dialogs in the handler and the tasks cast it back to
	 * Activity.
	 */
	private Context context;
	private FrameLayout container;
	/**
	 * Built lazily by handler code 1 the first time progress is shown, then reused by later show
	 * and cancel calls.
	 */
	private ProgressDialog mProgressDialog;
	private ContentDisplyer displayer;
	/**
	 * Created during construction on the main thread, so it dispatches there and background code
	 * can reach the UI through it. Code 0 cancels progress, code 1 shows it, and code 6 carries a
	 * payment result string in msg.obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.cancel();
				break;
			case 1:
				// Three cases: an existing hidden dialog is reshown, a missing one is created
				// through Helpers, and one already showing is left alone.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					mProgressDialog = Helpers.showProgressDialog(context,
							R.string.tip, R.string.loading);
				}
				break;
			case 6: {
				// Both service progress indicators are closed before the result is examined, so
				// the dialogs below are not covered by a spinner.
				FunctionService.closeProgress();
				PaymentService.closeProgress();
				// 支付宝返回支付结果
				String strRet = (String) msg.obj;

				Logger.debug("strRet : " + strRet);
				// 先验签通知
				String memo = "memo={";
				// The memo is the text between "memo={" and "};result=". For example
				// "x;memo={ok};result=y" gives "ok". It is shown only if result checking throws.
				int imemoStart = strRet.indexOf("memo={");
				imemoStart += memo.length();
				int imemoEnd = strRet.indexOf("};result=");
				memo = strRet.substring(imemoStart, imemoEnd);
				try {
					// A checkSign value of 1 means the signature failed. Any other value falls
					// through to isPayOk, and a valid signature whose status is not OK shows no
					// dialog at all.
					ResultChecker resultChecker = new ResultChecker(strRet);
					// 验签失败
					if (resultChecker.checkSign() == 1) {
						BaseHelper
								.showDialog(
										((Activity) context),
										"提示",
										getResources().getString(
												R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
					}
					// 验签成功，验签成功不代表交易成功，需要对交易状态码进行判断
					else {
						if (resultChecker.isPayOk()) {
							memo = "付款成功！";
							BaseHelper.showDialog(((Activity) context), "提示",
									memo, R.drawable.infoicon);

							// Records the granted permission, as text, in the JVM system property
							// dzzqRead for the rest of this process.
							System.setProperty("dzzqRead", Permission
									.enumToString(Permission.loginHasPermission));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog(((Activity) context), "提示", memo,
							R.drawable.infoicon);

				}
			}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * On back, the displayer is released first. When isRuning is true the activity just finishes.
	 * Otherwise it starts BootActivity by a component name built from the package name, such as p
	 * plus ".app.entry.BootActivity" for package p, and then finishes.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onBackClick(Context c) {
			displayer.release();
			if (isRuning) {
				// 进入应用
				finish();
			} else {
				// 第一次进入
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(getPackageName(),
						getPackageName() + ".app.entry.BootActivity");
				intent.setComponent(cn);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onScaleClick() {

		}

	};
	/**
	 * Lets only the first global layout pass show the progress dialog; the listener flips it to
	 * false after that pass.
	 */
	private boolean once = true;
	/**
	 * Index of the plate chosen by id in setValues. onPageFinished reapplies it as the name
	 * selection once the page has loaded, then resets it to -1, so it is used only once.
	 */
	private int defaultpos = -1;
	/**
	 * False when the shared Resolution screen width was not positive on entry to onCreate, which
	 * treats this start as the first launch in the process.
	 */
	private boolean isRuning = true;

	/**
	 * Lets other code post codes 0, 1 or 6 to this activity's handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		context = this;

		// 1.验证是否是第一次启动
		int width = Resolution.getInstance().getScreenWidth();
		// The width must be read before the setters below store the real width; read afterwards,
		// every start would look like a repeat launch.
		if (width <= 0) {
			isRuning = false;
		}

		Resolution.getInstance().setScreenWidth(
				getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(
				getWindowManager().getDefaultDisplay().getHeight());

		container = (FrameLayout) findViewById(R.id.welcomeFrame);

		// 缓存对象，以便在response回调中使用。
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		// One DefaultCacheManager is registered in InstanceFactory and reused. The container is
		// stored in its pool under the key "container".
		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		cacheManager.getCachePool().put("container", container);

		// Global layout can fire many times; once ensures that only the first pass shows progress.
		container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (once) {
							showProgress();
							once = !once;
						}
					}
				});

		Intent intent = getIntent();
		// 获得传入参数
		String paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String plateId = intent.getStringExtra("plateId");
		// Both extras must be numeric strings, because Integer.parseInt throws on null or other
		// text before any task starts. plateId is parsed later, in setValues.
		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);

		// 3.利用paperId和versionId加载版标列表
		// 初始化ContentDiolayer
		displayer = new ContentDisplyer(this, uiDelegate);
		// The displayer fills the whole container in both dimensions.
		container.addView(displayer, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		displayer.getWebView().setWebViewClient(new WebViewClient() {

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				// Keeps the latest zoom as the WebView's initial scale, so pages loaded afterwards
				// open at that zoom.
				displayer.getWebView().setInitScale(newScale);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page hides progress, passes the file server to the page's getsrc
				// script, runs the displayer callback, and reapplies a pending defaultpos.
				closeProgress();
				Logger.debug("page finished");

				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				// The linked-net string picks the server: containing "cuc" selects the EVDO
				// server, and every other value keeps the CDMA server.
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				// The server URL is injected as a single-quoted JavaScript string argument.
				displayer.loadUrl("javascript:getsrc('" + fileServer + "')");
				displayer.callback();
				if (defaultpos != -1) {
					displayer.setNameSelection(defaultpos);
					defaultpos = -1;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start shows progress, and the matching close happens in
				// onPageFinished.
				showProgress();
			}

		});

		// 启动程序
		BootTask bootTask = new BootTask();
		// The argument order is context, paperId, volumelId, plateId, the same order DisplayTask
		// reads.
		bootTask.execute(context, paperId, volumelId, plateId);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reuses the services registered by the first boot. The new ids replace the
		// Global ones, and a fresh DisplayTask reloads the view.
		String paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String plateId = intent.getStringExtra("plateId");
		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);
		Object[] objs = { context, paperId, volumelId, plateId };
		DisplayTask task = new DisplayTask();
		task.execute(objs);
	}

	/**
	 * Posting a message instead of touching the dialog lets WebView callbacks and task code
	 * request progress changes; the handler applies them on its own thread.
	 */
	private void showProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 启动程序逻辑
	 */
	private class BootTask extends AbstractAsyncTask<Object, Integer, String> {

		private ModuleManager moduleManager;
		private SystemModule systemModule;
		private String paperId;
		private String volumelId;
		private String plateId;
		private Activity context;
		private DBHelper dbHelper;
		private boolean detected = false;

		/**
		 * Registers a DB helper and the connection manager in InstanceFactory, builds the module
		 * manager by reflection, and initialises settings. Any exception is only logged, so the
		 * fields it could not set stay null for onPostExecute to report.
		 */
		@Override
		protected String doInBackground(Object... params) {
			try {
				context = (Activity) params[0];
				paperId = params[1].toString();
				volumelId = params[2].toString();
				plateId = params[3].toString();
				dbHelper = new DBHelperImpl(context);
				InstanceFactory.getInstance().add(dbHelper);
				// 注册支持全局单例的连接管理器
				InstanceFactory.getInstance().add(
						DefaultConnectionManager.getInstance());
				onProgressUpdate(30);

				// 初始化并启动模块管理器，注册模块
				moduleManager = (ModuleManager) Class.forName(
						System.getProperty("module_manager")).newInstance();
				// This runs only if reflection succeeded. A missing module_manager property or an
				// unbuildable class jumps to the catch and leaves moduleManager null.
				InstanceFactory.getInstance().add(moduleManager);

				// Settings are read through the module manager, so initSettings depends on the
				// reflective step above.
				SettingModule settingModule = (SettingModule) moduleManager
						.getModule(SettingModule.class);
				// 初始化系统配置
				settingModule.initSettings();

			} catch (Exception e) {
				Log.i("BootTask", "启动模块管理产生错误。");
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// 检测数据库
			DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
					.getInstance(DBHelperImpl.class);
			// The checks run in order: database helper, module manager, SD card usable, free
			// space, then folder creation. Every failure dialog has one button that finishes the
			// activity and calls System.exit(0).
			if (dbHelper == null) {
				DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						System.exit(0);
					}

				};
				Helpers.showDialog(context, R.string.tip, R.string.linkDBError,
						new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { listener1 });
				return;
			} else if (moduleManager == null) {
				DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						System.exit(0);
					}

				};
				Helpers.showDialog(context, R.string.tip, R.string.launcherError,
						new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { listener2 });
			} else {
				// 1.判断sdcard是否挂载
				systemModule = (SystemModule) moduleManager
						.getModule(SystemModule.class);

				// When no SystemModule is registered, the storage checks are skipped and
				// DisplayTask still starts.
				if (systemModule != null) {
					if (!systemModule.canUseSDCard()) {
						// sdcard不能用
						DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.finish();
								System.exit(0);
							}

						};
						Helpers.showDialog(context, R.string.tip,
								R.string.mediaMountError,
								new int[] { R.string.sure },
								new DialogInterface.OnClickListener[] { listener3 });
						return;
					} else if (systemModule.freeSize() < (5 * 1024 * 1024)) {
						// sdcard存储空间小于5M
						DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.finish();
								System.exit(0);
							}

						};
						// The limit 5 * 1024 * 1024 is 5,242,880 bytes. Free space below it ends
						// boot here; at or above it, boot goes on to createFS.
						Helpers.showDialog(context, R.string.tip,
								R.string.mediaIdleError,
								new int[] { R.string.sure },
								new DialogInterface.OnClickListener[] { listener4 });
						return;
					} else {
						// 创建文件系统
						if (!systemModule.createFS()) {
							// createFS returning false means the app folders could not be made,
							// and boot stops with the createFolderError dialog.
							DialogInterface.OnClickListener listener5 = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									context.finish();
									System.exit(0);
								}

							};
							Helpers.showDialog(context, R.string.tip,
									R.string.createFolderError,
									new int[] { R.string.sure },
									new DialogInterface.OnClickListener[] { listener5 });
							return;
						}
					}
				}
			}

			// 2.利用paperId访问连接取得Paper的名字
			// 在这里传过去
			Object[] objs = { context, paperId, volumelId, plateId };
			// Reached only when every check passed or the storage checks were skipped; the same
			// four arguments are passed on.
			DisplayTask task = new DisplayTask();
			task.execute(objs);

		}
	}

	/**
	 * Loads one volume's plate list and region files in the background, then fills the displayer
	 * and installs the ContentDelegate that handles every later user action.
	 */
	private class DisplayTask extends
			AbstractAsyncTask<Object, Integer, Map<String, Object>> {

		private String paperId;
		private Context context;
		private String volumelId;
		private String plateId;
		private int volumePosition;
		/**
		 * After onPostExecute this holds the first volume's name, and ExpressPlateTask uses it as
		 * a folder name; until then it is "-1".
		 */
		private String defaultVolumel = "-1";
		private Paper paperInstance;
		private List<Volumel> volumelList;
		private List<Plate> plateList;
		/**
		 * Chooses the plate-loading path in loadUrl: 1 unzips the plate through ExpressPlateTask,
		 * and any other value builds the page URL directly.
		 */
		private int cache = 1;

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			// 向网络发请求
			context = (Context) params[0];
			paperId = params[1].toString();
			volumelId = params[2].toString();
			plateId = params[3].toString();
			Map<String, Object> data = null;
			try {
				// logicPlate already returns an empty map on its own failures; this catch covers
				// anything else it throws.
				data = logicPlate(context, paperId, volumelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null && data.size() > 0) {
				// Region files are downloaded only when the stored file name is empty or differs.
				// For example, stored "a.zip" with a regionSrc ending in "/b.zip" triggers a
				// download, and success stores "b.zip".
				SharedPreferences preferences = context.getSharedPreferences(
						System.getProperty("cache_preference"), MODE_PRIVATE);
				String regionSrc = preferences.getString("regionSrc", "");
				if (data.get("regionSrc") != null
						&& (regionSrc.equals("") || !regionSrc.equals(Helpers
								.getFileNameFromUrl(data.get("regionSrc")
										.toString())))) {
					int result = logicRegion(context, data.get("regionSrc")
							.toString());
					if (result == 1) {
						preferences.edit()
								.putString(
										"regionSrc",
										Helpers.getFileNameFromUrl(data
												.get("regionSrc").toString()))
								.commit();
					} else {
						Logger.warn("download region src file failure.");
					}
				}

			}

			// The paper is looked up by id through PaperHandler, and its name becomes
			// Global.productName. This runs even when no plate data was loaded.
			paperInstance = new Paper();
			paperInstance.setId(Integer.parseInt(paperId));
			paperInstance = PaperHandler.getInstance().query(paperInstance);
			Global.productName = paperInstance.getName();

			return data;
		}

		/**
		 * 区域提取逻辑
		 * 
		 * @param context
		 * @param srcUrl
		 * @return
		 */
		private int logicRegion(Context context, String srcUrl) {
			// Returns 1 only when the unzip result path ends with the URL's file name. Any other
			// path, or any exception, returns 0 and the stored preference is left unchanged.
			int result = 0;
			String path = FileDirProvider.CACHE;
			try {
				Logger.debug("download region files url is : " + srcUrl);
				String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl,
						path);
				if (downloadAbsoultPath.endsWith(Helpers
						.getFileNameFromUrl(srcUrl))) {
					result = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * 逻辑层数据获取操作
		 */
		private Map<String, Object> logicPlate(Context context, String paperId,
				String volumelId) {

			// 获得连接管理
			ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance()
					.getInstance(DefaultConnectionManager.class);
			// If no connection manager was registered, the singleton is registered here, so this
			// works even when BootTask was skipped.
			if (connectionManager == null) {
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}
			ConnectionHandler handler = connectionManager
					.getConnectionHandler();
			InputStream in = null;
			// Builds the cache path, for example DOWNLOAD/12/345.xml for paper 12 and volume 345.
			String path = FileDirProvider.DOWNLOAD + "/" + paperId + "/"
					+ volumelId + ".xml";
			try {
				File f = new File(path);
				// An existing file throws a RuntimeException on purpose; the catch below absorbs
				// it, skipping the request so the cached XML is parsed.
				if (f.exists()) {
					throw new RuntimeException();
				}

				// The list holds paperId then volumelId, the order of the productId and volumelId
				// placeholders in the request template.
				List<String> params = new ArrayList<String>();
				params.add(paperId);
				params.add(volumelId);
				in = handler
						.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet()
								+ "/wendao/nav/searchPlateAction.action?"
								+ "productId=#&volumelId=#", params));
				// 写入到本地
				Helpers.writeFile(in, path);
				if (in != null) {
					in.close();
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> map = null;

			try {
				// The parser always reads the local file. If the download failed, the file is
				// missing and the FileNotFoundException path returns an empty map.
				InputStream is = new FileInputStream(new File(path));
				map = ParseFactory.getInstance().parsePlateIS(is);
				if (is != null)
					is.close();
				return map;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An empty map is the failure signal; onPostExecute checks its size rather than null.
			map = new HashMap<String, Object>();
			return map;
		}

		/**
		 * A non-empty result brings the displayer to the front, fills the volume list and plates,
		 * and calls setValues. An empty or null result only sets the seek bar max to 0.
		 */
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			if (result != null && result.size() != 0) {
				container.bringChildToFront(displayer);
				cache = 1;
				// The values under the keys listVolumel and listPlates are cast unchecked to the
				// bean lists.
				volumelList = (List<Volumel>) result.get("listVolumel");
				if (volumelList != null) {
					List<String> versions = new ArrayList<String>();
					for (int i = 0; i < volumelList.size(); i++) {
						Volumel v = volumelList.get(i);
						versions.add(v.getName());
					}
					displayer.setVolumeNames(versions);
					displayer.setVolumeSelection(0);
					// The first volume is selected, and its name and publish date become
					// defaultVolumel and Global.volumePublishDate.
					defaultVolumel = volumelList.get(0).getName();
					Global.volumePublishDate = volumelList.get(0)
							.getPublishDate();
				}
				plateList = (List<Plate>) result.get("listPlates");

				setValues();

			} else {
				displayer.getSeekBar().setMax(0);
			}
		}

		/**
		 * Labels every plate, installs the delegate, sizes the seek bar and loads the plate whose
		 * id matches plateId. An empty or null plate list loads the bundled error page instead.
		 */
		private void setValues() {
			Logger.debug("set values");
			if (plateList != null && plateList.size() > 0) {
				List<String> names = new ArrayList<String>();
				List<Integer> magics = new ArrayList<Integer>();
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					// Each label is the plate name, a space and the subject name. For example,
					// plate "A1" with subject "News" gives "A1 News".
					names.add(p.getName() + " " + p.getSubject().getName());
					// The region flags form a list parallel to names, one Integer per plate.
					magics.add(Integer.valueOf(p.getIsExistRegion()));
				}
				displayer.setPlateNames(paperId, names, magics);
				displayer.setNameSelection(0);
				// 初始化文本
				// 6.添加监听
				ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {

					// Plus and minus both show progress, then load the plate the seek bar now
					// points to.
					@Override
					public void onPlusClick() {
						showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onMinusClick() {
						showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					// A drag shows the summary panel for the plate under the thumb. onSeekDraging
					// updates it, and onStopSeekDrag closes it and loads the plate.
					@Override
					public void onStartSeekDrag() {
						Logger.debug("on start seek drag.");
						if (displayer != null) {
							displayer.showSummary();
						}
						changeSummaryContent(displayer.getSeekBar()
								.getProgress());
					}

					@Override
					public void onStopSeekDrag() {
						showProgress();
						Logger.debug("on stop seek drag.");
						if (displayer != null) {
							displayer.closeSummary();
						}
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onSeekDraging(int progress) {
						changeSummaryContent(progress);
					}

					private void changeSummaryContent(int position) {

						// Out-of-range positions clamp to the last index; with 5 plates, position
						// 7 becomes 4.
						if (position >= plateList.size()) {
							position = plateList.size() - 1;
						}
						displayer.getSummaryTitle().setText(
								plateList.get(position).getName()
										+ " "
										+ plateList.get(position)
												.getSubject().getName());
						// The page counter is 1-based, so position 0 shows "1".
						displayer.getCurrentPage()
								.setText((position + 1) + "");
						TextView[] summary = displayer.getSummary();
						List<Article> articles = plateList.get(position)
								.getListArticles();
						// With no articles, only the first summary view gets the subject name and
						// the method returns early.
						if (articles == null || articles.size() == 0) {
							summary[0].setText((plateList.get(position))
									.getSubject().getName());
							return;
						}
						// sum is the smaller of the view count and the article count; with 4 views
						// and 2 articles, 2 lines are filled.
						int sum = 0;
						if (summary.length > articles.size()) {
							sum = articles.size();
						} else {
							sum = summary.length;
						}
						// All views are cleared first, so leftover titles from a longer plate do
						// not remain.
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

					@Override
					public void onVersionClick(int position) {
						showProgress();
						// The chosen volume's id and name go into paperInstance and Global before
						// SearchPlateTask loads its plates.
						Volumel v = volumelList.get(position);
						volumePosition = position;
						if (paperInstance != null) {
							paperInstance.setVersionId(v.getId() + "");
							paperInstance.setVersionName(v.getName());
						}
						Global.volumeId = v.getId();
						Global.volumeName = v.getName();
						Object[] objs = { context, paperId, v };
						new SearchPlateTask().execute(objs);
					}

					@Override
					public void onNameClick(int position) {
						loadUrl(position);
					}

					@Override
					public void onRssClick() {
						// Confirming runs the follow logic on a worker thread; cancelling only
						// logs.
						Helpers.showDialog(context, R.string.tip,
								R.string.rssSure, new int[] { R.string.sure,
										R.string.cancel },
								new DialogInterface.OnClickListener[] {
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Helpers.showProgress();
												// Database work runs on a plain thread. The Looper
												// calls below let it show a Toast.
												new Thread() {

													@Override
													public void run() {
														// 添加到数据库
														Rss rss = new Rss();
														rss.setId(Integer
																.parseInt(paperId));
														// An existing Rss row with this paper id means the
														// paper is already followed, so no row is added.
														Rss temp = RssHandler
																.getInstance()
																.query(rss);
														Paper p = new Paper();
														p.setId(Integer
																.parseInt(paperId));
														p = PaperHandler
																.getInstance()
																.query(p);
														if (temp != null) {
															// Toast needs a Looper on this worker thread.
															// The looper is quit first, so Looper.loop
															// returns and the code after it runs.
															Looper.prepare();
															Helpers.closeProgress();
															Toast.makeText(
																	context,
																	"《"
																			+ p.getName()
																			+ "》已关注!",
																	Toast.LENGTH_SHORT)
																	.show();
															Looper.myLooper().quit();
															Looper.loop();
														} else {
															RssHandler
																	.getInstance()
																	.add(rss);
															Looper.prepare();
															Helpers.closeProgress();
															Toast.makeText(
																	context,
																	"关注《"
																			+ p.getName()
																			+ "》成功！",
																	Toast.LENGTH_SHORT)
																	.show();
															Looper.myLooper().quit();
															Looper.loop();
															// 统计
															try {
																// The statistics action 1001 is saved only after a
																// new follow. vName is the name of the volume whose
																// id string equals volumelId, or empty when none
																// matches.
																String vName = "";
																for (Volumel item : volumelList) {
																	if ((item
																			.getId()
																			+ "").equals(volumelId)) {
																		vName = item
																				.getName();
																	}
																}
																Action action = new Action();
																action.setActionId("1001");
																action.setProductId(paperId);
																action.setProduct(p
																		.getName());
																action.setVolume(vName);
																action.setVolumeId(volumelId);
																ActionHandler
																		.getInstance()
																		.save(action);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
												}.start();

											}
										},
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Logger.debug("cacel rss");
											}
										} });
					}
				};

				// The delegate is set before the plate is loaded, so clicks during loading already
				// reach it.
				displayer.setContentDelegate(contentDelegate);
				// Positions run from 0 to size-1; with 8 plates the max is 7 and the total shows
				// "8".
				displayer.getSeekBar().setMax(plateList.size() - 1);
				displayer.getTotalPage().setText(plateList.size() + "");
				// 加载第一版
				for (int i = 0; i < plateList.size(); i++) {
					// plateId must be numeric, since it is parsed on each pass. If no plate id
					// matches, nothing is loaded and defaultpos stays -1.
					Plate p = plateList.get(i);
					if (p.getId() == Integer.parseInt(plateId)) {
						loadUrl(i);
						// Stored so onPageFinished can reselect this name after the page finishes
						// loading.
						defaultpos = i;
						displayer.getSeekBar().setProgress(defaultpos);
						break;
					}
				}
			} else {
				displayer.loadUrl("file:///android_asset/error.html");
			}

		}

		/**
		 * Clamps the position, checks permission, then either shows a denial Toast or loads the
		 * plate and saves a read action.
		 */
		private void loadUrl(int position) {

			// Only a position exactly equal to the size is pulled back by one; other values are
			// used as given.
			if (position == plateList.size()) {
				position = plateList.size() - 1;
			}
			if (displayer != null) {
				// The default allows reading. Position 0 is never checked. For a paid paper, later
				// plates use a special check when the trimmed name equals the fixed literal, and
				// the general per-paper check otherwise.
				Permission permission = Permission.loginHasPermission;
				if (paperInstance != null
						&& paperInstance.getPay() == 1
						&& paperInstance.getName().trim().equals("大众证券报")
						&& position >= 1) {
					permission = FunctionFactory.getInstance()
							.checkDzzqbUserPermission(context);
				} else if (paperInstance != null && position > 0
						&& paperInstance.getPay() == 1) {
					permission = FunctionFactory.getInstance()
							.checkUserPermission(context, paperInstance);
				}

				// Each denial hides progress with code 0 and moves the seek bar and name selection
				// back to the first plate.
				if (permission == Permission.loginNoPermission) {
					Toast.makeText(context, "您需要在付费后阅读！", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(displayer.getSeekBar()
							.getProgress());
				} else if (permission == Permission.none) {
					Toast.makeText(context, "请在登录后阅读!", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else if (permission == Permission.verifying) {
					Toast.makeText(context, "正在验证阅读权限!", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else {
					Plate p = plateList.get(position);
					if (cache != 1) {
						String url = plateList.get(position).getPath()
								.substring(
										0,
										plateList.get(position).getPath()
												.lastIndexOf("/"))
								+ "/" + p.getName() + ".html";
						// A verifyFileType result of 0 switches the extension to ".htm".
						if (Helpers.verifyFileType(plateList.get(position)
								.getPath()) == 0) {
							url = plateList
									.get(position)
									.getPath()
									.substring(
											0,
											plateList.get(position).getPath()
													.lastIndexOf("/"))
									+ "/" + p.getName() + ".htm";
						}
						displayer.loadUrl(url);
						displayer.setUrl(url);
						displayer.setPlate(p);
						Logger.debug("display product name : "
								+ p.getProductName());
						if (p.getProductName() != null
								&& !p.getProductName().equals("")) {
							displayer.setPaperName(p.getProductName());
						}
					} else { // 解压zip文件，获取网络版面地址
						// The plate is downloaded and unzipped off the main thread, and
						// ExpressPlateTask loads it when done.
						new ExpressPlateTask().execute(plateList.get(position));
					}
					// 阅读
					Action action = new Action();
					// Read action 1003 is saved on every permitted load, even before the page has
					// finished.
					action.setActionId("1003");
					action.setProductId(paperId);
					action.setProduct(p.getProductName());
					action.setVolumeId(volumelId);
					action.setVolume(Global.volumeName);
					action.setPlateId(p.getId() + "");
					action.setPlate(p.getName());
					ActionHandler.getInstance().save(action);
				}
			}

		}

		/**
		 * Loads the plates of the volume picked in onVersionClick and reruns setValues with them.
		 */
		private class SearchPlateTask extends
				AsyncTask<Object, Integer, Map<String, Object>> {
			private Volumel v;
			private Context context;
			private String id;

			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context) params[0];
				id = params[1].toString();
				v = (Volumel) params[2];
				// Global.volumePublishDate is updated on the worker thread, before the plates are
				// loaded.
				Global.volumePublishDate = v.getPublishDate();
				return DataFactory.getInstance().loadPlateDatas(context, id, v);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);

				if (result != null && result.size() != 0) {
					// The old list is cleared and then replaced, and setValues rebuilds the
					// labels, delegate and seek bar for the new volume.
					plateList.clear();
					plateList = (List<Plate>) result.get("listPlates");
					setValues();
					// A volume without plates already shows the error page.
					if (plateList != null && plateList.size() > 0) {
						loadUrl(0);
					}
				}
			}
		}

		/**
		 * Unzips one plate into the local download folder and shows the extracted page, or the
		 * bundled error page when unzipping fails.
		 */
		private class ExpressPlateTask extends
				AsyncTask<Object, Integer, String> {
			private Plate p;

			@Override
			protected String doInBackground(Object... params) {
				// The plate is kept in a field because onPostExecute needs its path and name.
				p = (Plate) params[0];
				String zipUrl = p.getPath();
				String pName = p.getName();
				try {
					return unZip(zipUrl, pName);
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String url;
				// A null result means some exception was caught in doInBackground.
				if (result == null) {
					displayer.loadUrl("file:///android_asset/error.html");
				} else {
					String s = "file://" + result;
					displayer.loadUrl(s);
					// The displayer also records the network-style page URL and the plate, built
					// the same way as in loadUrl, though the WebView shows the local copy.
					url = p.getPath().substring(0,
							p.getPath().lastIndexOf("/"))
							+ "/" + p.getName() + ".html";
					if (Helpers.verifyFileType(p.getPath()) == 0) {
						url = p.getPath().substring(0,
								p.getPath().lastIndexOf("/"))
								+ "/" + p.getName() + ".htm";
					}
					displayer.setUrl(url);
					displayer.setPlate(p);
					Logger.debug("display product name : " + p.getProductName());
					if (p.getProductName() != null
							&& !p.getProductName().equals("")) {
						displayer.setPaperName(p.getProductName());
					}
				}
			}

			/**
			 * The unzip target is DOWNLOAD/paperId/defaultVolumel/plateId; for paper 12, volume
			 * name "V1" and plate 7 it is DOWNLOAD/12/V1/7.
			 */
			private String unZip(String zipUrl, String pName) throws Exception {
				String parentUrl = FileDirProvider.DOWNLOAD + "/" + paperId
						+ "/" + defaultVolumel + "/" + p.getId();
				return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);
			}
		}
	}

}
