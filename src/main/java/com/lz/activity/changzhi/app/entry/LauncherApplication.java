/*
 * Sets up process-wide state when the app process starts, before any activity runs: it records
 * itself in a static field, publishes implementation class names and the server choice as system
 * properties, registers a cache manager with InstanceFactory, starts the background service,
 * registers three broadcast receivers and configures the shared ImageLoader. It also stores the
 * screen size in Resolution, which the activities read to size their title bars, and creates the
 * ZChat instance exposed through getZChat. A dedicated HandlerThread with TaskHandler lets other
 * code request a service start off the main thread through requestStartService.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.lz.activity.changzhi.app.bc.ApplicationBootReceiver;
import com.lz.activity.changzhi.app.bc.DeviceNetStatusReceiver;
import com.lz.activity.changzhi.app.bc.ReadStatusReceiver;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.component.module.xyyb.ZChat;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.YahooWeather;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.service.DefaultServiceManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.Executors;

public class LauncherApplication extends Application {

	public final static String TAG = "LauncherApplication";
	/**
	 * Set first in onCreate and static, so any code in the process can reach the application
	 * object without being handed a Context.
	 */
	public static LauncherApplication minstance;
	/**
	 * Created once by loadZChat at the end of onCreate and read through getZChat; it stays null
	 * until then.
	 */
	public static ZChat zchat;
	private DBHelper dbHelper;
	/**
	 * Bound to mTaskThread's looper, so messages sent through it are handled on that background
	 * thread, not on the main thread.
	 */
	private TaskHandler mTaskHandler;
	private HandlerThread mTaskThread;
	public Object fromWxToappValue = null;
	public boolean isWxEntryActivity=false;
	/**
	 * Shared slot for a weather result, passed between screens through the getter and setter
	 * below; null until a caller sets it.
	 */
	private YahooWeather mWeatherBean;
	public YahooWeather getmWeatherBean() {
		return mWeatherBean;
	}

	public void setmWeatherBean(YahooWeather mWeatherBean) {
		this.mWeatherBean = mWeatherBean;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before anything else, so code run later in this method, or by components it
		// starts, can already use minstance.
		minstance = this;

		// 设置配置文件
		System.setProperty("app_preference", "system");
		System.setProperty("cache_preference", "cache");
		// These properties hold fully qualified class names rather than instances, so the default
		// implementations are chosen here by name for the code that looks them up.
		System.setProperty("dbhelper", DBHelperImpl.class.getName());

		System.setProperty("module_manager",
				DefaultModuleManager.class.getName());

		System.setProperty("service_manager",
				DefaultServiceManager.class.getName());

		System.setProperty("cache_manager",
				DefaultCacheManager.class.getName());
		// 服务器地址 (-Dchangzhi.server=http://host:port), 未设置时使用默认地址
		ServerURLProvider.useServer(System.getProperty("changzhi.server"));

		// 缓存管理类
		CacheManager defaultCacheManager = new DefaultCacheManager();
		// Registering this instance with InstanceFactory makes it the shared cache manager for
		// code that fetches it from there.
		InstanceFactory.getInstance().add(defaultCacheManager);

		// 启动后台常驻Service
		Intent service = new Intent(this, DefaultApplicationServiceImpl.class);
		// Started as soon as the process starts; requestStartService can send the same start
		// request again later from the worker thread.
		startService(service);

		IntentFilter applicationBootFilter = null;
		ApplicationBootReceiver applicationBootReceiver = null;

		applicationBootFilter = new IntentFilter("application_boot");
		applicationBootReceiver = new ApplicationBootReceiver();

		// The boot receiver must be registered before the application_boot broadcast below is
		// sent, or it would miss that broadcast.
		registerReceiver(applicationBootReceiver, applicationBootFilter);

		// 注册网络状句监听
		IntentFilter netFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);

		DeviceNetStatusReceiver netReceiver = new DeviceNetStatusReceiver();

		this.registerReceiver(netReceiver, netFilter);

		// 注册阅读状态监听
		IntentFilter readStatusFilter = new IntentFilter();
		readStatusFilter.addAction("read_status_changed");
		ReadStatusReceiver readStatusReceiver = new ReadStatusReceiver();

		this.registerReceiver(readStatusReceiver, readStatusFilter);
		
		
		// 广播通知组件初始化
		Intent applicationBootIntent = new Intent(
				"application_boot");
		// Sent only after all three receivers are registered, so ApplicationBootReceiver receives
		// this start-up signal.
		this.sendBroadcast(applicationBootIntent);

		
		/**
		 * ImageLoader
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				// 设置下载的图片是否缓存在内存中
				.build();
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		Logger.info("屏幕：宽>>>>>>>" + dm.widthPixels+",高>>>>>>>>>>>>"+dm.heightPixels);
		// getApplicationContext()获取的对象的生命周期等于Application
		// 保证在单例模式下，获取到内存的唯一性
		//设置路径
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		Logger.info("StorageUtils：缓存目录>>>>>>>" + cacheDir.getPath());
		
		// Stored before any activity starts; LoginActivity, MyPointsActivity and
		// MoreWonderfulActivity size their title bars from this height, e.g. 0.093 of a 1920-pixel
		// screen gives (int) 178.56 = 178 pixels.
		Resolution.getInstance().setScreenWidth(dm.widthPixels);
		Resolution.getInstance().setScreenHeight(dm.heightPixels);
		
		// Decoded images are capped to the screen size, memory holds at most 4 * 1024 * 1024 =
		// 4,194,304 bytes in an LRU cache, and disc files under cacheDir are named by hash code;
		// cached and uncached loads get separate five-thread pools.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
				// 设置图片在下载前，解码后的大小
				.taskExecutor(Executors.newFixedThreadPool(5))
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
				.threadPoolSize(15)
				.threadPriority(Thread.NORM_PRIORITY - 1) //设置图片的解码低优先级
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()		//设置只缓存同意图片
				.memoryCache(new LruMemoryCache(4* 1024 * 1024)) //4M
				.memoryCacheSize(4 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024)                   //设置硬盘允许最大缓存空间50M
				.discCacheFileCount(300)                           //设置硬盘允许缓存的文件个数为300个
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(options)
				.build();
		// ImageLoader has to be initialised before any screen asks ImageLoader.getInstance() to
		// display an image, which is why this runs during application start.
		ImageLoader.getInstance().init(configuration);
		
		
		
		// 捕获异常
		ApplicationCrashHandler handler = ApplicationCrashHandler.getInstance();
		handler.init(getApplicationContext());
		
		
		// The thread is started before its looper is requested; getLooper waits until the thread
		// has prepared the looper, so the handler is built only once that looper exists.
		mTaskThread = new HandlerThread("LauncherApplication-AsyncThread");
		mTaskThread.start();
		mTaskHandler = new TaskHandler(mTaskThread.getLooper());
		
		loadZChat();
	}
	
	/**
	 * Callable from any thread; message what 1 equals TaskHandler.MESSAGE_START_SERVICE, so the
	 * service start request is issued from the worker thread.
	 */
	public void requestStartService() {
		mTaskHandler.sendMessage(mTaskHandler.obtainMessage(1));
	}
	
	/**
	 * ZChat receives its own DBHelperImpl built on this application context, and init runs only
	 * after that helper is set.
	 */
	private void loadZChat() {
		zchat = new ZChat();
		zchat.setDbHelper(new DBHelperImpl(this));
		zchat.init();		
	}
	
	public static ZChat getZChat(){
		return zchat;
	}
	
	public DBHelper getDbHelper() {
		return dbHelper;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Logger.warn("Device is on low memory.");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Processes messages on the worker looper; only MESSAGE_START_SERVICE has an effect, and any
	 * other what value falls through to the default case and is ignored.
	 */
	private class TaskHandler extends Handler {

		public TaskHandler(Looper looper) {
			super(looper);
		}

		private final static int MESSAGE_START_SERVICE = 0x01;
		private final static int MESSAGE_UPDATE_USER = 0x02;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Starting a service that is already running only delivers another start request to
			// it, so this does not create a second instance alongside the one started in onCreate.
			case MESSAGE_START_SERVICE: {
				Intent service = new Intent(LauncherApplication.this, DefaultApplicationServiceImpl.class);
				LauncherApplication.this.startService(service);
			}

				break;

			default:
				break;
			}
		}

	}

}
