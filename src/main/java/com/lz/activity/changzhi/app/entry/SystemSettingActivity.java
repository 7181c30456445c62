/*
 * Settings screen offering a cache-clearing action, with a "more" section filled by
 * MoreViewLoader. Clicking list position 0 shows a progress dialog and deletes the
 * FileDirProvider.CACHE directory on a new thread. That thread then posts message 1 to
 * mainHandler, so the completion toast appears on the main thread. On resume, if the shared cache
 * pool holds a FavouriteAdapter under "favAdapter", its favourites are reloaded from
 * FavouriteHandler and the list is refreshed.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.util.List;

public class SystemSettingActivity extends ListActivity {
	private Context context;
	private LinearLayout personalCenterContainer;
	ProgressDialog progressDialog;

	/**
	 * The handler is created on the main thread, so handleMessage runs there. What 1 shows the
	 * cleared toast, what 2 shows the settings-done toast, and any other value shows nothing.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showToast("清除完毕");
			} else {
				if (msg.what == 2) {
					showToast("设置完毕");
				}
			}
		}
	};

	String[] cache_settings = { "清除缓存" };
	
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.setting_center);
		personalCenterContainer = (LinearLayout) findViewById(R.id.personalCenterContainer);	
		MoreViewLoader.getInstance().startLoader(context, personalCenterContainer, "more");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is refreshed only if another screen has stored it in the cache pool under
		// "favAdapter".
		if (cacheManager.getCachePool().get("favAdapter") != null){
			FavouriteAdapter fv = (FavouriteAdapter)cacheManager.getCachePool().get("favAdapter");
			List<Favourite> favourites = FavouriteHandler.getInstance().queryAll();
			if (favourites != null && favourites.size() >= 0){
				fv.setFavourites(favourites);
				fv.notifyDataSetChanged();
			}
		} 
	}

	public void showToast(String text) {
		Toast.makeText(SystemSettingActivity.this, text, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		switch (position) {

		case 0: {
			// progressDialog is assigned here before it is shown.
			progressDialog = new ProgressDialog(this);
			progressDialog.show();

			// 后台线程中清除缓存目录
			new Thread() {
				public void run() {
					File cacheFile = new File(FileDirProvider.CACHE);
					Helpers.deleteDir(cacheFile);
					progressDialog.dismiss();
					// Setting what to 1 selects the "cleared" toast in mainHandler.
					Message msg = mainHandler.obtainMessage();
					msg.what = 1;
					mainHandler.sendMessage(msg);
				}
			}.start();
			break;
		}
		// Position 1 only shows a toast and changes nothing.
		case 1: {
			Toast.makeText(this, "设置完成", Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}
}
