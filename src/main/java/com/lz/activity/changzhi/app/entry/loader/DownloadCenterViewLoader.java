/*
 * Singleton loader that clears the parent, inflates the download center layout, caches it under
 * the loader's key and adds it as the parent's only child.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lz.activity.changzhi.R;

public class DownloadCenterViewLoader extends AbstractViewLoader {
	private static DownloadCenterViewLoader instance = new DownloadCenterViewLoader();
	Button add_btn;
	Button edit_btn;
	ListView productList;
	View contentView;
	Button back_btn;
	private DownloadCenterViewLoader(){
		
	}
	
	public static DownloadCenterViewLoader getInstance(){
		return instance;
	}
	
	
	public void loader(){
		// The inflated layout is kept in contentView, cached under key and added to parent.
		parent.removeAllViews();
		contentView = LayoutInflater.from(this.context).inflate(R.layout.download_center,null);
		cacheManager.getCachePool().put(key, contentView);
		// The two -1 values are MATCH_PARENT for width and height, so the layout fills the parent.
		parent.addView(contentView, -1, -1);
	}
	
}
