/*
 * Builds the news quick-view screen by inflating the fragment container and recording it in the
 * shared cache pool under "flash". It then sets the toolbar height and title, adds the view to the
 * inherited parent, and starts a background task that fills in the channel titles. A single
 * eagerly created instance is reused through getInstance().
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.NewChannelGetTitlesTask;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

public class FlashViewLoader extends AbstractViewLoader {

    private static FlashViewLoader instance = new FlashViewLoader();
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    private View view;


    private FlashViewLoader() {
    }

    public static FlashViewLoader getInstance() {
        return instance;
    }

    @Override
    public void loader() {

        view = View.inflate(context, R.layout.fragment_container, null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_toolbar);
        // The view is stored before it is attached, so code reading the "flash" entry gets the
        // same view that is added below.
        cacheManager.getCachePool().put("flash", view);
        // The toolbar height is 9.3% of the screen height, truncated: an 800 px screen gives 74.4,
        // so 74 px.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) ((Resolution
                .getInstance().getScreenHeight()) * 0.093)));

        TextView title = (TextView) view.findViewById(R.id.serviceName);
        title.setText("新闻速览");

        parent.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // 加载新闻栏目，NewsMainFragment 放进 fragmentmain
        new NewChannelGetTitlesTask().execute(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
