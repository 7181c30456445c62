/*
 * Runs the app's main screen and its exit sequence. onCreate registers a receiver for the
 * clear-cache action, stores the screen size, and registers the activity with InstanceFactory. If
 * no DefaultModuleManager exists yet, it hands off to BootActivity; otherwise it builds the
 * welcome layout, a five-item bottom menu and the content area for the selected tab. Other code
 * drives the UI through messages to the handler: progress dialogs, the payment result, a popup and
 * the scroll guide arrows. The back key leads to DestoryTask, which does cleanup in the background
 * and then clears the cache pool, broadcasts CLEAR_CACHE and finishes.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.bc.ClearCacheReceiver;
import com.lz.activity.changzhi.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.factory.ViewFactory;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.app.entry.view.ScrollViewCustom;
import com.lz.activity.changzhi.app.entry.widget.MenuItem;
import com.lz.activity.changzhi.app.entry.widget.MenusBottom;
import com.lz.activity.changzhi.app.service.ServiceBoundManager;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.pay.alipay.BaseHelper;
import com.lz.activity.changzhi.core.pay.alipay.ResultChecker;
import com.lz.activity.changzhi.core.service.function.FunctionService;
import com.lz.activity.changzhi.core.service.pay.PaymentService;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.PostUtil;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序入口，相关配置和上下文管理 使用Handler更新UI
 */
public class WelcomeActivity extends FragmentActivity {

	/**
	 * The same action string is registered for ClearCacheReceiver in onCreate and broadcast by
	 * DestoryTask on exit, so both uses must keep this one value.
	 */
	private static final String CLEAR_CACHE = "com.lz.activity.changzhi.CLEAR_CACHE";
	/**
	 * Registered before the boot check in onCreate, so onDestroy can unregister it whether or not
	 * the activity redirected to BootActivity.
	 */
	private ClearCacheReceiver receiver;
	/**
	 * Holds this activity; the handler, menu listeners and DestoryTask use it for dialogs and
	 * system services.
	 */
	private Context context;

	/**
	 * 返回用于更新界面的Handler
	 */
	public Handler getHandler() {
		// Callers send what-codes to this handler to change the UI; handleMessage lists the codes
		// it acts on.
		return handler;
	}

	/**
	 * 初始化界面布局和底部菜单
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		// register its receiver for sending clear cache command
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CLEAR_CACHE);
		receiver = new ClearCacheReceiver();
		registerReceiver(receiver, intentFilter);
		// 获取屏幕大小
		Resolution.getInstance().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		this.context = this;

		InstanceFactory.getInstance().add(this);
    	DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
    			.getInstance(DefaultModuleManager.class);
    	// With no module manager, control passes to BootActivity and the layout setup below is
    	// skipped, so container, mainFrame and the guide views stay null.
    	if(moduleManager == null)
    	{
    		Intent intent2 = new Intent(WelcomeActivity.this,BootActivity.class);
    		startActivity(intent2);
    		WelcomeActivity.this.finish();
    	}else
    	{
				container = (FrameLayout) findViewById(R.id.welcomeFrame);

				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Because container is passed as root, the layout is attached to it and the
				// returned view is container, so the lookups below search inside it.
				View defaultView = inflater.inflate(R.layout.welcome, container);
				LinearLayout scrollayoutContainer = (LinearLayout) defaultView.findViewById(R.id.scrolllayoutContainer);
				FrameLayout bottomParent = (FrameLayout) defaultView.findViewById(R.id.tabpageIndictorLayout);
				// Bottom Menu Layout
				RelativeLayout.LayoutParams scrollayoutContainerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.079));
				scrollayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomParent.setLayoutParams(scrollayoutContainerParams);
				double d = (1.0 - MenusBottom.menuRatio) / 2.0;
				// 滑动引导
				rightGuide = (ImageView) defaultView.findViewById(R.id.imageright);
				rightGuide.setBackgroundResource(R.drawable.right_guide);
				leftGuide = (ImageView) defaultView.findViewById(R.id.imageleft);
				leftGuide.setBackgroundResource(R.drawable.left_guide);
				// The strip starts at its left edge, so only the right arrow is shown at first;
				// the scroll-stop listener then keeps both arrows in step with the position.
				leftGuide.setVisibility(View.INVISIBLE);
				final ScrollViewCustom horizontalScrollView = (ScrollViewCustom) defaultView.findViewById(R.id.area_list_title);
				horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// When the finger lifts, scroll-stop detection starts; returning false
						// leaves the scroll view to handle the touch itself.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							horizontalScrollView.startScrollerTask();
						}
						return false;
					}
				});
				horizontalScrollView.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {
						rightGuide.setVisibility(View.INVISIBLE);
						leftGuide.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScrollToMiddle() {
						rightGuide.setVisibility(View.VISIBLE);
						leftGuide.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScrollToLeftEdge() {
						rightGuide.setVisibility(View.VISIBLE);
						leftGuide.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onScrollStoped() {
						rightGuide.setVisibility(View.INVISIBLE);
						leftGuide.setVisibility(View.INVISIBLE);
					}
				});

				mainFrame = (FrameLayout) defaultView.findViewById(R.id.contentFrame);
				// The file name comes from the "app_preference" system property; DestoryTask
				// reopens the same file to save the user habit.
				preferences = context.getSharedPreferences(
						System.getProperty("app_preference"), Context.MODE_PRIVATE);
				
				// The menu is built before the first content switch, so pos (0 at start) picks
				// both the highlighted tab and the content shown.
				initMenusBottom(scrollayoutContainer);
				ViewFactory.getInstance().switchContentView(context, mainFrame, pos);
    	}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages sent from background threads are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try
			{
				String strRet;
				// Codes: -1 and 1 close or show the loading dialog, 2 and 3 show or close the
				// verify dialog, 6 handles a payment result, 7 toggles the popup, 8 dismisses it,
				// and 9 and 10 set the guide arrows; other codes do nothing.
				switch (msg.what) {

				case -1:
					Helpers.closeProgressDialog(mProgressDialog);
					break;
				case 1:
					// An existing dialog is shown again; a new one is created only while the field
					// is null.
					if ((mProgressDialog != null) && (!mProgressDialog.isShowing())) {
						mProgressDialog.show();
					} else if (mProgressDialog == null) {
						mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
					}
					break;
				case 2:
					if ((verifyProgress != null) && (!verifyProgress.isShowing())) {
						verifyProgress.show();
					} else if (verifyProgress == null) {
						verifyProgress = Helpers.showProgress(context, "提示", "阅读权限认证中...", false, false);
					}
					break;
				case 3:
					Helpers.closeProgressDialog(verifyProgress);
					break;
				case 6:
					FunctionService.closeProgress();
					PaymentService.closeProgress();
					// msg.obj holds the raw result string; memo is the text between "memo={" and
					// "};result=". For "a={1};memo={ok};result={x}", the start is 6+6 = 12 and the
					// end is 14, giving "ok".
					strRet = (String) msg.obj;
					String memo = "memo={";
					Logger.debug("strRet : " + strRet);
					/**
					 * 截取返回结果中的memo内容
					 */
					int imemoStart = strRet.indexOf("memo={");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf("};result=");
					memo = strRet.substring(imemoStart, imemoEnd);

					try {
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign result of 1 shows the sign-failure dialog and breaks out of
						// the switch, skipping the payment check.
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(
									(Activity) context,
									"提示",
									getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
							break;
						}
						// On a paid result, the read permission property is set, and the
						// AlipaySign property picks a follow-up: only "dzzqb" posts the payment
						// info, on a new thread off the UI thread, while "wendao" and null do
						// nothing more.
						if (resultChecker.isPayOk()) {
							memo = "付款成功！";
							BaseHelper.showDialog((Activity) context, "提示", memo, R.drawable.infoicon);
							// 付款成功则将阅读权限置为可行
							System.setProperty("dzzqRead",
									Permission.enumToString(Permission.loginHasPermission));
							String value = System
									.getProperty("AlipaySign");
							if ((value != null) && value.equals("wendao")) {

							} else if (value == null) {

							} else if (value.equals("dzzqb")) {
								new Thread() {
									public void run() {
										PostUtil.savePaymentInfo(
												Global.DZZQ_USERNAME,
												Helpers.getAccurateFixFormatDate(),
												"4",
												Global.DZZQ_PAY_TYPE,
												Device.deviceId);
									}
								}.start();
							}
						}
					} catch (Exception e) {
						// If the check throws, the extracted memo text is shown as the dialog
						// instead.
						e.printStackTrace();
						BaseHelper.showDialog((Activity) context, "提示", memo, R.drawable.infoicon);
					}
					break;
				case 7:
					// The popup sits at the bottom of the container, raised 12% of the screen
					// height, and is dismissed if already showing; either way the arrows reset to
					// right-only.
					if (popWindow != null && !popWindow.isShowing()) {
						popWindow.showAtLocation(container, Gravity.BOTTOM, 0,
								(int) (Resolution.getInstance().getScreenHeight() * 0.12));
					} else if (popWindow != null && popWindow.isShowing()) {

						popWindow.dismiss();
					}
					rightGuide.setVisibility(View.VISIBLE);
					leftGuide.setVisibility(View.INVISIBLE);
					break;
				case 8:
					if (popWindow != null && popWindow.isShowing()) {
	
						popWindow.dismiss();
					}
					break;
				case 9:
					rightGuide.setVisibility(View.VISIBLE);
					leftGuide.setVisibility(View.INVISIBLE);
					break;
				case 10:
					rightGuide.setVisibility(View.INVISIBLE);
					leftGuide.setVisibility(View.VISIBLE);
				}

			}
			catch(Exception e)
			{
				// Exceptions and Errors from any case are printed here instead of propagating out
				// of message dispatch.
				e.printStackTrace();
			}
			catch(Error e)
			{
				e.printStackTrace();
			}
		}

	};

	// 滑动引导视图
	private ImageView rightGuide;
	private ImageView leftGuide;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	private FrameLayout container;
	private FrameLayout mainFrame;
	private ProgressDialog mProgressDialog;
	private ProgressDialog verifyProgress;
	private PopupWindow popWindow;

	// 全局变量，标志现在菜单标志
	private int pos = 0;

	/**
	 * 初始化MenusBottom
	 */
	public void initMenusBottom(LinearLayout scrollLayout) {

		// The list and the items_1 array hold the same five MenuItems: the array lays out the bar,
		// and the list serves click handling by index. Each tag must equal its index because
		// clicks compare tags with pos and j.
		final List<MenuItem> items = new ArrayList<MenuItem>();

		final MenuItem[] items_1 = new MenuItem[5];
		items_1[0] = new MenuItem(context, R.drawable.cz_bottombar_baokan_bgoff, R.drawable.cz_bottombar_baokan_bgon,
				R.string.topicTab, Color.BLACK, Color.WHITE);
		items_1[0].setTag("0");
		items.add(items_1[0]);
		items_1[1] = new MenuItem(context, R.drawable.cz_bottombar_flash_bgoff, R.drawable.cz_bottombar_flash_bgon,
				R.string.helpTab, Color.BLACK, Color.WHITE);
		items_1[1].setTag("1");
		items.add(items_1[1]);
		items_1[2] = new MenuItem(context, R.drawable.cz_bottombar_tejia_bgofft, R.drawable.cz_bottombar_tejia_bgont,
				R.string.serviceTab, Color.BLACK, Color.WHITE);
		items_1[2].setTag("2");
		items.add(items_1[2]);
		items_1[3] = new MenuItem(context, R.drawable.cz_bottombar_local_bgoff, R.drawable.cz_bottombar_local_bgon,
				R.string.paperTab, Color.BLACK, Color.WHITE);
		items_1[3].setTag("3");
		items.add(items_1[3]);
		items_1[4] = new MenuItem(context, R.drawable.cz_bottombar_set_bgoff, R.drawable.cz_bottombar_set_bgon,
				R.string.mywendaoTab, Color.BLACK, Color.WHITE);
		items_1[4].setTag("4");
		 items.add(items_1[4]);
		final MenusBottom menu_1 = new MenusBottom(context);
		menu_1.setMenuItems(items_1);

		final MenusBottom menu_2 = new MenusBottom(context);
		// Only menu_1 is added to the layout.
		scrollLayout.addView(menu_1);

		final int sizeOfItems = items.size();
		for (int i = 0; i < sizeOfItems; i++) {

			final MenuItem item = items.get(i);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag =item.getTag().toString();
					// Tapping the tab that is already active returns without reloading.
					if (tag.equals(""+pos)) {
						return;
					}
					InputMethodManager imms = (InputMethodManager) context
							.getSystemService(INPUT_METHOD_SERVICE);
					// Hides any open soft keyboard before the content changes.
					imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// The old pos is made normal before pos is updated. Example: with pos=0,
					// tapping tag "3" activates item 3, shows content 3, makes item 0 normal and
					// sets pos=3.
					for(int j =0;j<sizeOfItems;j++)
					{
						if (v.getTag().equals(""+j)) {
							items.get(j).toActive();
							ViewFactory.getInstance().switchContentView(context, mainFrame, j);
							items.get(pos).toNormal();
							pos = j;
							break;
						}
					} 
				}

			});
		}
		// Highlights the starting tab.
		items.get(pos).toActive();

	}

	public static int preBottom = -1;
	int selTitle = 0;
	/**
	 * Shared cache pool keyed by strings, fetched when the activity is constructed.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
			.getInstance(DefaultCacheManager.class);

	/**
	 * Time of the last back press that showed the hint; it starts at 0, so the first press always
	 * shows the hint.
	 */
	private long firstTime;

	@Override
	protected void onPause() {
		super.onPause();

		// When a favourites view is cached under "favourite", all favourites are reloaded and
		// pushed into its adapter, so the list reflects changes made elsewhere.
		if (cacheManager.getCachePool().get("favourite") != null) {
			ListView lv = (ListView) ((View) cacheManager.getCachePool().get("favourite"))
					.findViewById(R.id.favourite_lv);
			List<Favourite> favourites = FavouriteHandler.getInstance().queryAll();
			if (favourites != null && favourites.size() >= 0) {
				if (lv.getAdapter() != null) {
					((FavouriteAdapter) lv.getAdapter()).setFavourites(favourites);
					((FavouriteAdapter) lv.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While downloads are queued, a dialog asks first; confirming runs DestoryTask and
			// cancels notification 8, and cancelling does nothing.
			if (DownloadTask.downloadingQueue.size() > 0) {
				Helpers.showDialog(context, R.string.tip, R.string.downloading, new int[] { R.string.sure,
						R.string.cancel }, new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确认退出
						new DestoryTask().execute();
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(8);
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				} });
			} else {
				// A second press within 3000 ms exits. Example: a press shows the hint, and one
				// 2000 ms later marks isAppRuning false and starts DestoryTask.
				if ((System.currentTimeMillis() - firstTime) > 3000) {
					Toast.makeText(context, "再按一次返回键退出应用程序", 3000).show();
					firstTime = System.currentTimeMillis();
				} else {
					SharePrefrenceUtil.saveBoolean(context, "isAppRuning", false);
					new DestoryTask().execute();

					System.gc();
				}

			}
			// Back is consumed on every branch; the activity finishes only in
			// DestoryTask.onPostExecute.
			return true;
		}

		// Back is reported as handled; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification 0 when the state is saved, as onResume does.
		nm.cancel(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
		
		// 刷新收藏列表
		if (cacheManager.getCachePool().get("favourite") != null) {
			ListView lv = (ListView) ((View) cacheManager.getCachePool().get("favourite"))
					.findViewById(R.id.favourite_lv);
			List<Favourite> favourites = FavouriteHandler.getInstance().queryAll();
			if (favourites != null && favourites.size() >= 0) {
				if(lv.getAdapter() != null)
				{
					((FavouriteAdapter) lv.getAdapter()).setFavourites(favourites);
					((FavouriteAdapter) lv.getAdapter()).notifyDataSetChanged();
				}
			}
		}
		// Each resume republishes the container and content frame in the cache pool under
		// "container" and "paperFrame".
		if (cacheManager != null) {
			cacheManager.getCachePool().put("container", container);
			cacheManager.getCachePool().put("paperFrame", mainFrame);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and releases service bindings held for this
		// activity.
		unregisterReceiver(receiver);
		ServiceBoundManager.getInstance().release(this);
	}

	/*
	 * 退出应用时执行的任务，负责解锁、回滚、保存使用习惯并清理缓存
	 */
	class DestoryTask extends AsyncTask<Object, Integer, Object> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog progress;
		/**
		 * The background cleanup and the UI-thread finish both run while holding this object.
		 */
		private Integer lock = 0;

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground: it sends what-code 4 to the handler,
			// cancels notification 0, clears the cache pool, broadcasts CLEAR_CACHE and finishes.
			synchronized (lock) {
				progress.dismiss();
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
				Logger.info("exit wendao");
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(0);
				// 清空缓存池
				if (cacheManager != null) {
					Log.e("welcome", cacheManager.getCachePool().size() + "");
					cacheManager.getCachePool().clear();
					Log.e("welcome", cacheManager.getCachePool().size() + "");
				}
				// 发送清理缓存的广播
				Intent intent = new Intent(CLEAR_CACHE);

				sendBroadcast(intent);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Helpers.showProgressDialog(context, R.string.tip, R.string.exiting);
		}

		@Override
		protected Object doInBackground(Object... params) {
			synchronized (lock) {
				// 解锁用户
				if (System.getProperty("dzzqUserLock") != null) {
					if (System.getProperty("dzzqUserLock").toLowerCase()
							.equals("true")) {
						FunctionFactory.getInstance().unlockDzzqUser(context);
					}
				}
				FunctionFactory.getInstance().rollback(context);
			}
			preferences = context.getSharedPreferences(
					System.getProperty("app_preference"), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String currentHabit;
			// The current tab is saved as the habit, except 5, 6 and 7, which are saved as "0";
			// for example pos=3 saves "3" and pos=6 saves "0".
			if (pos != 5 && pos != 6 && pos != 7) {
				currentHabit = pos + "";
			} else {
				currentHabit = "0";
			}
			editor.putString("userhabit", currentHabit);
			editor.commit();
			return null;
		}
	}

}
