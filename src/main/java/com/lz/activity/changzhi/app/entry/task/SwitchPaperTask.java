/*
 * Filters the cached list of paper items by an area id or a category id, off the UI thread. The
 * constructor fetches the cache manager from InstanceFactory. doInBackground reads the
 * "PaperDatas" list from the cache pool and keeps the items whose id list, parsed by
 * Helpers.stringToCollection, contains the requested id. onPostExecute only calls the base method.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchPaperTask extends AsyncTask<Object, Integer , List<Map<String, Object>>>{
	
	
	private String type ;
	private String id ;
	private Context context ;
	private RelativeLayout homePageContent ;
	
	private CacheManager cacheManager ;
	public SwitchPaperTask(){
		// Looked up once per task; if no manager is registered this is null and doInBackground
		// returns null.
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		// Params order: type ("area" or "category"), id, context, layout.
		type = params[0].toString();
		id = params[1].toString();
		context = (Context) params[2];
		homePageContent = (RelativeLayout) params[3];
		
		List<Map<String, Object>> datas = null ;
		
		if (cacheManager == null) {
			return null ;
		}else{
			datas = (List<Map<String, Object>>) cacheManager.getCachePool().get("PaperDatas");
			
			// The id "0" means no filter, so the whole cached list is returned.
			if (!"0".equals(id)) {
				List<Map<String, Object>> goalDatas = new ArrayList<Map<String,Object>>();
				// Example: type "area" and id "5"; an item whose itemAreaIds parses to ["3","5"]
				// is kept, and one listing "5" twice is added twice because the inner loop does
				// not stop at a match.
				if ("area".equals(type)) {
					for (int i = 0; i < datas.size(); i++) {
						
						Map<String, Object> item = datas.get(i) ;
						String categoryIds = item.get("itemAreaIds").toString();
						List<String> ids = (List<String>) Helpers
								.stringToCollection(categoryIds);
						for (String itemId : ids) {
							if (itemId.equals(id)) {
								goalDatas.add(item);
							}
						}
					}
				}else if("category".equals(type)){
					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> item = datas.get(i) ;
						String categoryIds = item.get("itemCategoryIds").toString();
						List<String> ids = (List<String>) Helpers
								.stringToCollection(categoryIds);
						for (String itemId : ids) {
							if (itemId.equals(id)) {
								goalDatas.add(item);
							}
						}
					}
				}
				// Any other type leaves goalDatas empty, so a non-"0" id then gives an empty list.
				datas = goalDatas ;
			}
		}
		return datas;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
	}
	
	

}
