/*
 * Keeps one shared instance that swaps the content of a container view by tab position. It first
 * empties the container, then asks one loader singleton to fill it, passing a key string.
 * Positions 2 and 6 go to the same loader with different keys ("tejia" and "feedback"), and
 * positions 4 and 7 both load "more".
 */
package com.lz.activity.changzhi.app.entry.factory;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lz.activity.changzhi.app.entry.loader.EpaperLoader;
import com.lz.activity.changzhi.app.entry.loader.FeedBackViewLoader;
import com.lz.activity.changzhi.app.entry.loader.FlashViewLoader;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.app.entry.loader.SearchViewLoader;
import com.lz.activity.changzhi.app.entry.loader.ServiceViewLoader;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

/**
 * Description: 视图工厂<br/>
 */
public class ViewFactory {

	/**
	 * Created eagerly when the class loads, so the private constructor runs exactly once.
	 */
	private static ViewFactory instance = new ViewFactory();

	@SuppressWarnings("unused")
	private CacheManager cacheManager;

	private ViewFactory() {
		this.cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	public static ViewFactory getInstance() {
		return instance;
	}

	public void switchContentView(Context context, ViewGroup parentView, int position) {

		// Emptying first means each loader starts from an empty container; a null container skips
		// this step but is still passed to the loader below.
		if (null != parentView && parentView.getChildCount() > 0) {
			parentView.removeAllViews(); // 移除已经存在的子View
		}

		Log.i("ViewFactory", "Start change content view at : " + position);

		// Example: position 6 calls FeedBackViewLoader with "feedback", the same loader that
		// position 2 calls with "tejia".
		switch (position) {
			// 报纸
			case 0:
				EpaperLoader.getInstance().startLoader(context, parentView, "epaper_service"); // 默认为报纸
	
				break;
			// 头条首页
			case 1:
				FlashViewLoader.getInstance().startLoader(context, parentView, "flash");
				break;
			// 特价
			case 2:
				FeedBackViewLoader.getInstance().startLoader(context, parentView, "tejia");
	
				break;
			// 便民服务
			case 3:
				ServiceViewLoader.getInstance().startLoader(context, parentView, "bianmingFuwu");
				break;
			// 更多精彩
			case 4:
				MoreViewLoader.getInstance().startLoader(context, parentView, "more"); // 默认为更多
				break;
			// 搜索
			case 5:
				SearchViewLoader.getInstance().startLoader(context, parentView, "search");
	
				break;
			// 投诉
			case 6:
				FeedBackViewLoader.getInstance().startLoader(context, parentView, "feedback");
	
				break;
			case 7:
				MoreViewLoader.getInstance().startLoader(context, parentView, "more"); // 默认为更多
				break;
			// Any position outside 0 to 7 leaves the container empty, because its children were
			// already removed above.
			default:
				break;
		}
	}

}
