/*
 * Fetches one item by id in the background, stores the returned map in the shared cache pool under
 * "zuixiangyangItem", then asks ZuixiangyangItemViewLoader to fill the given LinearLayout. execute
 * must receive a Context and then a String id. The cache is written before startLoader is called.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.app.entry.loader.ZuixiangyangItemViewLoader;
import com.lz.activity.changzhi.app.service.logic.ZuixiangyangItemLogic;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangItemTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private LinearLayout parent;
	private String id;

	public ZuixiangyangItemTask(LinearLayout ll) {
		parent = ll;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Helpers.showProgress();
		// params[0] must be a Context and params[1] a String id; both are kept for onPostExecute.
		context = (Context) params[0];
		id = (String) params[1];
		List<String> param = new ArrayList<String>();
		param.add(id);
		Map result = (Map) ZuixiangyangItemLogic.getInstance().logic(context,
				param);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// Stored even when the logic returned null, so that cache key then holds null.
		cacheManager.getCachePool().put("zuixiangyangItem", result);
		ZuixiangyangItemViewLoader.getInstance().startLoader(context, parent,
				"zuixiangyangitem");
	}

}
