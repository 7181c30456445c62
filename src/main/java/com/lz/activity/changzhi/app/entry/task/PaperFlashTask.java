/*
 * Loads the news flashes of one paper off the UI thread and hands them to FlashViewLoader.
 * doInBackground takes a Context, a paper id and the LinearLayout to fill, in that order, and
 * returns the map produced by NewFlashLogic. onPostExecute then stores the paper id and that map
 * in the shared cache pool and starts the loader for the parent layout.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.app.entry.loader.FlashViewLoader;
import com.lz.activity.changzhi.app.service.logic.NewFlashLogic;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperFlashTask extends AsyncTask<Object, Object, Object> {

    private Context context;
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
            DefaultCacheManager.class);

    private String paperId;
    private LinearLayout parent;

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        this.context = (Context) params[0];
        this.paperId = (String) params[1];
        this.parent = (LinearLayout) params[2];

        // The request list holds the paper id, an empty string, "0" and "10", passed to
        // NewFlashLogic in this fixed order.
        List<String> param = new ArrayList<String>();
        param.add(paperId);
        param.add("");
        param.add("0");
        param.add("10");
        Map<String, Object> result = (Map<String, Object>) NewFlashLogic.getInstance().logic(context, param);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Both cache entries are written before startLoader is called, replacing any values left
        // by an earlier run.
        cacheManager.getCachePool().put("flashPaperId", paperId);
        cacheManager.getCachePool().put("flashes", result);
        FlashViewLoader.getInstance().startLoader(context, parent, "flash");

    }
}
