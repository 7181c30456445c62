/*
 * Shows the micro paper grid. startLoader stores the context, parent and key, clears the old
 * parent of any view cached under that key, and then always calls loader(). loader() inflates the
 * micropaper layout and builds a grid page with 3 columns and 4 rows from the image list cached as
 * "micropaperbitmaps". It then adds the result to the parent and caches it as "micropaper".
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.MicroPaperGridViewAdapter;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.MicroPaper;
import com.lz.activity.changzhi.core.util.GridViewHelper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

public class MicroPaperViewLoader extends AbstractViewLoader {

	/**
	 * Created on the first getInstance() call and kept in this static field afterwards.
	 */
	private static MicroPaperViewLoader instance = null;

	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	private View micropaperContentView;

	public static MicroPaperViewLoader getInstance() {
		if (instance == null) {
			instance = new MicroPaperViewLoader();
		}
		return instance;
	}

	private List<MicroPaper> bitmaps=null;

	/**
	 * Looks up the view cached under key; when that view still has a parent, all of the parent's
	 * children are removed, not only the cached view, and true is returned. A cached entry that is
	 * not a View would fail the cast.
	 */
	private boolean isExist() {
		if (cacheManager != null) {
        	final Object object = cacheManager.getCachePool().get(key);
        	if(object!=null){
        		View v=(View)object;
        		if(v!=null){
        			if(v.getParent()!=null){
        				Logger.debug("add view and remove all views");
						((ViewGroup)v.getParent()).removeAllViews();
						return true;
        			}
        		}
        	}
        }
		return false;
	}


	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {
		this.context = context;
		this.parent = parent;
		this.key = key;
		// The result is ignored, so loader() runs whether or not an old view was found.
		isExist();
		loader();
	}

	@Override
	public void loader() {
		Helpers.closeProgress();
		micropaperContentView = View.inflate(context, R.layout.micropaper, null);
		LinearLayout linearLayout = (LinearLayout) micropaperContentView.findViewById(R.id.micropaper_layout);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) ((Resolution.getInstance().getScreenHeight()) * 0.093)));

		// A missing or empty cache entry becomes a fresh empty list that is not written back, so
		// the grid is then built with no items.
		bitmaps = (ArrayList<MicroPaper>) cacheManager.getCachePool().get("micropaperbitmaps");
		if (bitmaps == null || bitmaps.size() == 0) {
			bitmaps = new ArrayList<MicroPaper>();			
		}
		final ViewGroup micropaperContent = (ViewGroup) micropaperContentView.findViewById(R.id.micropaperContent);
		GridViewHelper gridViewHelper = GridViewHelper.getInstance();
		// GridViewHelper is a shared instance, so the columns, rows and screen index must be set
		// right before createGridView: here 3 columns, 4 rows, screen 0.
		gridViewHelper.setColumns(3);
		gridViewHelper.setRows(4);
		gridViewHelper.setWhichScreen(0);
		gridViewHelper.createGridView(context, micropaperContent, bitmaps,MicroPaperGridViewAdapter.class);
		parent.addView(micropaperContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// isExist() finds this view on a later start only when that call passes the key
		// "micropaper".
		cacheManager.getCachePool().put("micropaper", micropaperContentView);
	}
	
}
