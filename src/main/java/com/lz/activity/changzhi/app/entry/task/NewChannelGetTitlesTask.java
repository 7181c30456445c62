/*
 * Fetches the news channel titles, stores the result in the shared cache pool under
 * "channelTitles", and shows NewsMainFragment with those titles in the main fragment slot. A
 * progress indicator wraps the whole run, from onPreExecute to onPostExecute. When there is no
 * data, a toast reports either no data or no network.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.fragment.NewsMainFragment;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 加载新闻栏目
 */
public class NewChannelGetTitlesTask extends AsyncTask<Context, Integer, Object> {
    private Context context;
    private FragmentManager myFragmentTransaction;
    private CacheManager cacheManager;
    private NewsMainFragment newsMainFragment = null;

    {
        // The cache manager is resolved at construction, before doInBackground writes to its pool.
        cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        Helpers.showProgress();
    }

    @Override
    protected Object doInBackground(Context... params) {
        // The context must be a FragmentActivity, because onPostExecute casts it to one to reach
        // the fragment manager.
        context = params[0];
        Map<String, Object> newDatas = null;
        try {
            // 获取栏目数据
            newDatas = DataFactory.getInstance().loadNewsChannelGetTitle(context, false);
            // The result is cached even when null, so a failed load overwrites an earlier entry.
            cacheManager.getCachePool().put("channelTitles", newDatas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDatas;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Helpers.closeProgress();
        Map<String, Object> data = (Map<String, Object>) result;
        if (result != null && data.get("newChanneltitles") != null) {
            ArrayList<NewsChannelTitle> titles = (ArrayList<NewsChannelTitle>) data.get("newChanneltitles");
            // An empty title list shows nothing, and no toast.
            if (titles.size() != 0) {
                myFragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager();
                // An existing fragment with tag "work" is reused, and a new one is created only
                // when none is found.
                newsMainFragment = (NewsMainFragment) myFragmentTransaction.findFragmentByTag("work");
                if (newsMainFragment == null) {
                    newsMainFragment = new NewsMainFragment();
                    myFragmentTransaction.beginTransaction().add(newsMainFragment, "work");
                }

                Bundle args = new Bundle();
                args.putParcelableArrayList("titles", titles);
                newsMainFragment.setArguments(args);
                try {
                    // commitAllowingStateLoss lets the replace go through even if the activity has
                    // already saved its state. Any other failure is caught and only logged.
                    myFragmentTransaction.beginTransaction().replace(R.id.fragmentmain, newsMainFragment)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Helpers.isWireStateNoTip decides which toast to show: the no-data message or the
            // no-network message.
            if (Helpers.isWireStateNoTip(context)) {
                ToastTools.showToast(context, R.string.noDatasError);
            } else {
                ToastTools.showToast(context, R.string.nonet);
            }
        }
    }
}
