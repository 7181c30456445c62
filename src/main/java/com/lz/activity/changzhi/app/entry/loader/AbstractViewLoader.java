/*
 * Base for loaders that put a view into a parent ViewGroup, reusing a view cached under a key when
 * one exists. startLoader stores context, parent and key first, because isExist and the subclass's
 * loader() both read them. It then either re-attaches the cached view or calls loader() to build
 * one, and calls onResume on both paths.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

public abstract class AbstractViewLoader implements IViewLoader {
	protected Context context;
	protected ViewGroup parent;
	protected String key;
	protected CacheManager cacheManager;
	public AbstractViewLoader() {
		this.cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	/**
	 * If the cached view is still attached elsewhere, its old parent is emptied before the view is
	 * added here, because a view may have only one parent.
	 */
	private boolean isExist() {
		if (cacheManager != null){
			View v = (View) this.cacheManager.getCachePool().get(key);
			if (v != null && v.getParent() == null) {
				Logger.debug("add view");
				parent.addView((View) this.cacheManager.getCachePool().get(key));
				return true;
			}else if (v != null && v.getParent() != null) {
				Logger.debug("add view and remove all views");
				((ViewGroup)v.getParent()).removeAllViews();
				parent.addView((View) this.cacheManager.getCachePool().get(key));
				return true;
			}
		}
		return false;
	}

	protected void onResume(){};

	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {
		this.context = context;
		this.parent = parent;
		this.key = key;
		if (isExist()) {
			onResume();
		} else {
			loader();
			onResume();
		}
	}

	public abstract void loader();

}
