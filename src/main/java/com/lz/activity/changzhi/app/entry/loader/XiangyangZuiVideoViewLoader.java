/*
 * Builds the screen for another content section, in the same order as the other section loaders.
 * startLoader stores context, parent and key, clears any attached copy found under that key, then
 * calls loader(). loader() inflates a fresh layout, caches it under "zuixiangyang", attaches it to
 * fill the parent and starts ZuixiangyangMainTask on the inner content container.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.ZuixiangyangMainTask;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

public class XiangyangZuiVideoViewLoader extends AbstractViewLoader {
	private static XiangyangZuiVideoViewLoader instance = null;
	private View micropaperContentView;
	/**
	 * Hides any inherited cacheManager inside this class; set once in the constructor.
	 */
	private CacheManager cacheManager;

	public XiangyangZuiVideoViewLoader() {
		super();
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	public static XiangyangZuiVideoViewLoader getInstance() {
		if (instance == null) {
			instance = new XiangyangZuiVideoViewLoader();
		}
		return instance;
	}

	/**
	 * When the view cached under key is still attached, all children of its parent are removed, so
	 * that parent is emptied before the new view is added. The returned flag is not used by
	 * startLoader.
	 */
	private boolean isExist() {
		if (cacheManager != null) {
			View v = (View) cacheManager.getCachePool().get(key);
			if (v != null && v.getParent() != null) {
				Logger.debug("add view and remove all views");
				((ViewGroup) v.getParent()).removeAllViews();
				return true;
			}
		}
		return false;
	}

	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {
		this.context = context;
		this.parent = parent;
		this.key = key;
		isExist();
		loader();
	}

	@Override
	public void loader() {
		Helpers.closeProgress();
		micropaperContentView = View.inflate(context, R.layout.zuixiangyang,
				null);
		LinearLayout linearLayout = (LinearLayout) (LinearLayout) micropaperContentView
				.findViewById(R.id.micropaper_layout);
		// The header is 9.3% of the screen height truncated to int; for example, 720 pixels gives
		// 66.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		;
		ViewGroup micropaperContent = (ViewGroup) micropaperContentView
				.findViewById(R.id.micropaperContent);
		cacheManager.getCachePool().put("zuixiangyang",
				micropaperContentView);
		parent.addView(micropaperContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// 主体内容列表
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		// Slot 0 holds the context and slot 1 the container; slots 2 and 3 stay null.
		new ZuixiangyangMainTask().execute(objs);

	}

}
