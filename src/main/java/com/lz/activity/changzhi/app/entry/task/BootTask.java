/*
 * Runs the app's start-up work off the UI thread, then either opens WelcomeActivity or shows a
 * dialog that exits the process. doInBackground first fetches a loading image and passes it to
 * BootActivity's handler. It then sets up Device, the database helper, the connection manager and
 * the caller-named module manager, registering each in InstanceFactory. onPostExecute reads those
 * back and checks them, along with SD card state, free space and folder creation, before moving
 * on. Progress goes to an optional BootBar.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.BootActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.BootBar;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.component.module.os.SystemModule;
import com.lz.activity.changzhi.component.module.setting.SettingModule;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.SSLSocketFactoryEx;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;

public class BootTask extends AsyncTask<Object, Integer, String> {
	private Context context;
	private ModuleManager moduleManager;
	private SystemModule systemModule;
	private SharedPreferences preferences;
	private BootBar bootBar;
	private DBHelper dbHelper;
	/**
	 * When true, the boot screen is held for at least 3000 ms counted from onPreExecute.
	 */
	private boolean isWx = false;
	private long endTime = 0;
	private ImageView imageViewAim = null;
	private long startLong;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startLong = System.currentTimeMillis();

	}

	/**
	 * Sizes the view to the screen width and keeps the bitmap's aspect ratio, e.g. a 720x1280
	 * bitmap on a 1080 px wide screen gets 1080x1920.
	 */
	private void dealImageVIew(ImageView imageViewAim, Bitmap btimap) {

		int w = btimap.getWidth();
		int h = btimap.getHeight();
		int sw = context.getResources().getDisplayMetrics().widthPixels;

		int wwh = sw * h / w;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sw, wwh);

		imageViewAim.setLayoutParams(layoutParams);
		imageViewAim.setImageBitmap(btimap);

	}

	@Override
	protected String doInBackground(Object... objs) {
		// Arguments: a Context that must be a BootActivity, SharedPreferences, a ModuleManager
		// class name, a Boolean, then an optional BootBar and an optional ImageView.
		context = (Context) objs[0];
		preferences = (SharedPreferences) objs[1];
		isWx = (Boolean) objs[3];

		if (objs.length > 4)
			bootBar = (BootBar) objs[4];
		if (objs.length > 5)
			imageViewAim = (ImageView) objs[5];

		try {
			HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
			String urlHttp = ServerURLProvider.LOADING_SERVER;
			HttpGet httpGet = new HttpGet(urlHttp + "client/syncLoadingAction.action?userCode=changzhi&param=2");

			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream is;
			String urlPath = null;

			is = httpResponse.getEntity().getContent();
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();

			// 只取第一个loadingFilePath节点
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "loadingFilePath".equals(parser.getName())) {
					// Only the first loadingFilePath element is used; its text is appended to the
					// loading server's base URL.
					urlPath = urlHttp + parser.nextText();
					break;
				}
				eventType = parser.next();
			}

			if (urlPath != null) {
				SharePrefrenceUtil.saveString(context, "loadingFilePath", urlPath);

				// The file name is the text after the last '/', and an existing file with that
				// name is reused without downloading.
				String imgName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
				File file = new File(FileDirProvider.CACHE, imgName);

				if (!file.exists()) {
					HttpGet getImg = new HttpGet(urlPath);
					HttpResponse responseImg = httpClient.execute(getImg);
					InputStream isImg = responseImg.getEntity().getContent();
					Helpers.writeImage(isImg, file.getPath());
				}

				// The decoded bitmap goes out as msg.obj; any exception in this block is only
				// logged, and boot continues.
				Message msg = ((BootActivity) context).handler.obtainMessage();
				msg.obj = HelperPicture.getBtimap(file);
				((BootActivity) context).handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			onProgressUpdate(20);

			Device.init(context);

			dbHelper = new DBHelperImpl(context);
			InstanceFactory.getInstance().add(dbHelper);
			InstanceFactory.getInstance().add(DefaultConnectionManager.getInstance());

			onProgressUpdate(30);

			// objs[2] must name a ModuleManager class with a no-arg constructor. If anything in
			// this block throws, the helper or manager stays unset and onPostExecute shows the
			// matching dialog.
			moduleManager = (ModuleManager) Class.forName(objs[2].toString()).newInstance();
			InstanceFactory.getInstance().add(moduleManager);

			SettingModule settingModule = (SettingModule) moduleManager.getModule(SettingModule.class);
			settingModule.initSettings();

			onProgressUpdate(60);
			// 等待网络检测完成
			while (!BootActivity.detected)
				;
			// Reached only after BootActivity.detected becomes true; the loop above spins on it
			// without sleeping.
			Log.i("BootActivity", "已完成网络检测。");
			onProgressUpdate(80);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Read from InstanceFactory rather than the field, so this tests whether registration
		// succeeded.
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		// The checks below run in order and stop at the first failure; each failure shows a dialog
		// whose button finishes the activity and exits.
		if (dbHelper == null) {
			Helpers.showDialog(context, R.string.tip, R.string.linkDBError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
							System.exit(0);
						}
					} });
			return;
		}
		if (moduleManager == null) {
			Helpers.showDialog(context, R.string.tip, R.string.launcherError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
							System.exit(0);
						}
					} });
			return;
		}

		systemModule = (SystemModule) moduleManager.getModule(SystemModule.class);

		// A missing SystemModule ends boot with no dialog and no next screen.
		if (systemModule == null)
			return;

		if (!systemModule.canUseSDCard()) {
			Helpers.showDialog(context, R.string.tip, R.string.mediaMountError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
							System.exit(0);
						}
					} });
			return;
		}

		// Requires at least 5 * 1024 * 1024 = 5,242,880 bytes free.
		if (systemModule.freeSize() < 5 * 1024 * 1024) {
			Helpers.showDialog(context, R.string.tip, R.string.mediaIdleError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
							System.exit(0);
						}
					} });
			return;
		}

		if (!systemModule.createFS()) {
			Helpers.showDialog(context, R.string.tip, R.string.createFolderError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
							System.exit(0);
						}
					} });
			return;
		}
		
		endTime = System.currentTimeMillis() - startLong;

		// Pads the boot time to 3 s, e.g. after 1200 ms it sleeps 1800 ms, on the UI thread.
		if (isWx && endTime < 3000) {
			try {
				Thread.sleep(3000 - endTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		onProgressUpdate(100);
		// Finishing after starting WelcomeActivity keeps the boot screen off the back stack.
		Intent intent = new Intent(context, WelcomeActivity.class);

		context.startActivity(intent);

		((Activity) context).finish();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
		if (bootBar != null && values.length > 0) {
			bootBar.setProgress(values[0]);
		}
	}
}
