/*
 * Fetches one item by id in the background and hands it to a view loader through the shared cache.
 * doInBackground reads the context and id from params and passes the id as the only element of the
 * logic's parameter list. onPostExecute stores the result under "XiangYangJournalItem" and only
 * then starts the loader on the given container.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.app.entry.loader.XiangyangMakingItemViewLoader;
import com.lz.activity.changzhi.app.service.logic.XiangyangMakingItemLogic;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangMakingItemTask extends AsyncTask<Object, Object, Object> {
	private CacheManager cacheManager;
	private Context context;
	private LinearLayout parent;
	private String id;
	public XiangyangMakingItemTask(LinearLayout ll){
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		parent = ll;
	}
	@Override
	protected Object doInBackground(Object... params) {
		Helpers.showProgress();
		context = (Context)params[0];
		id = (String) params[1];
		List<String> param = new ArrayList<String>();
		param.add(id);
		Map r =  (Map)XiangyangMakingItemLogic.getInstance().logic(context,param);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// This put must come before startLoader, which is handed no result directly.
		cacheManager.getCachePool().put("XiangYangJournalItem", result);
		XiangyangMakingItemViewLoader.getInstance().startLoader(context, parent, "xiangyangmakingitem");
	}

}
