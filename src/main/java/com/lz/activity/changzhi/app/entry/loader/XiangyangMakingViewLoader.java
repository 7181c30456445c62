/*
 * Builds the screen for one content section. startLoader stores context, parent and key, clears
 * any attached copy cached under that key, then calls loader(). loader() inflates a fresh layout,
 * caches it under "xiangyangmaking", attaches it to fill the parent and starts
 * XiangyangMakingMainTask on the inner content container.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.XiangyangMakingMainTask;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

public class XiangyangMakingViewLoader extends AbstractViewLoader {
	private static XiangyangMakingViewLoader instance = null;
	private View micropaperContentView;
	/**
	 * Declared here, so inside this class it hides any cacheManager the base class provides. It is
	 * set once in the constructor from InstanceFactory.
	 */
	private CacheManager cacheManager;

	public XiangyangMakingViewLoader() {
		super();
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	public static XiangyangMakingViewLoader getInstance() {
		if (instance == null) {
			instance = new XiangyangMakingViewLoader();
		}
		return instance;
	}
	
	/**
	 * Looks up the view cached under the current key. When that view is still attached, every
	 * child of its parent is removed, not only that view. startLoader ignores the returned flag.
	 */
	private boolean isExist(){
		if(cacheManager!=null){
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
		micropaperContentView = View.inflate(context, R.layout.xiangyangmaking,
				null);
		LinearLayout linearLayout = (LinearLayout) micropaperContentView.findViewById(R.id.micropaper_layout);
		// The header is 9.3% of the screen height, truncated by the cast: a 1280-pixel screen
		// gives 119 pixels.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));;
		ViewGroup micropaperContent = (ViewGroup) micropaperContentView
				.findViewById(R.id.micropaperContent);
		cacheManager.getCachePool().put("xiangyangmaking",micropaperContentView);
		parent.addView(micropaperContentView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// 主体内容列表
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		// The task gets the context in slot 0 and the container in slot 1; slots 2 and 3 stay
		// null.
		new XiangyangMakingMainTask().execute(objs);

	}

}
