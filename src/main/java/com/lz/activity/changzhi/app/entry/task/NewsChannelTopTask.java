/*
 * Shows the top news of a channel in a swiping gallery with a page indicator. The background step
 * only unpacks four arguments and does no I/O, so all the real work happens in onPostExecute on
 * the UI thread, which reads the stored fields rather than the returned value. The first run on a
 * gallery builds its adapter and indicator count, and later runs on the same gallery refresh that
 * adapter instead. Tapping an item logs an action and opens the story in FragmentContentActivity.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.adapter.NewsChannelTopNewsAdapter;
import com.lz.activity.changzhi.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.changzhi.app.entry.fragment.MyGalleryParent;
import com.lz.activity.changzhi.app.entry.fragment.TopicListActivity;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;

public class NewsChannelTopTask extends AsyncTask<Object, Integer, Object> {

    private ArrayList<NewsChannelNews> newsTopSet;
    private MyGalleryParent gallery;
    private Context context;
    private ListView listView=null;

    protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
            DefaultCacheManager.class);

    @SuppressWarnings("static-access")
    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass exactly this order: Context, MyGalleryParent, ArrayList of
        // NewsChannelNews, ListView; any other order fails here with a ClassCastException.
        this.context = (Context) params[0];
        this.gallery = (MyGalleryParent) params[1];
        this.newsTopSet = (ArrayList<NewsChannelNews>) params[2];
        this.listView=(ListView)params[3];
        // A null list and an empty list both yield null; onPostExecute ignores this value and uses
        // newsTopSet directly.
        return (newsTopSet == null || newsTopSet.size() == 0) ? null : newsTopSet;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null list is replaced by an empty one so the size checks below and the adapter never
        // see null.
        if(newsTopSet == null){
    		newsTopSet = new ArrayList<NewsChannelNews>();
    	}
        // With no items the gallery is emptied; with items it is initialised only when it has no
        // children yet, so a repeated run does not build it twice.
        if (newsTopSet.size() == 0) {
            gallery.removeAllViews();
        } else if (gallery.getChildCount() == 0) {
            gallery.init(context);
        }
        gallery.setFocusableInTouchMode(false);
        gallery.getGallery().setSpacing(0);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // No adapter means this gallery has not been filled before: create the adapter, set up the
        // indicator and size it to the item count, e.g. 5 items gives an indicator count of 5.
        if (gallery.getGallery().getAdapter() == null) {
            gallery.getGallery().setAdapter(new NewsChannelTopNewsAdapter(context, newsTopSet, gallery));
        	gallery.setAdsParams(context);
            int size=newsTopSet.size();
            gallery.getAds().setCount(size);
            if(size>0){
                Message msg=new Message();
                msg.obj=newsTopSet.get(0).channeName;
                // The first item's channel name is handed to the host only when the context is a
                // TopicListActivity; for any other context the cast throws and the exception is
                // ignored.
                try{
                    ((TopicListActivity)context).dealHandler(newsTopSet.get(0).channeName);
                }catch(Exception e){}


            }
        } else {
        	// The existing adapter is reused, so only its data and the indicator count are
        	// replaced.
        	NewsChannelTopNewsAdapter gallerysAdapter = (NewsChannelTopNewsAdapter) gallery.getGallery().getAdapter();
        	gallerysAdapter.reflashData(newsTopSet);
        	gallery.getAds().setCount(newsTopSet.size());
        }
        gallery.getGallery().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the indicator in step with the gallery position the user swipes to.
                gallery.getAds().generatePageControl(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
        gallery.getGallery().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter at the clicked position; a null item means
                // nothing is logged or opened.
                NewsChannelNews p = (NewsChannelNews) parent.getAdapter().getItem(position);
                if (p != null) {
                    // The click is recorded as action 1015 with the global product and the news id
                    // and title before the detail screen opens.
                    Action action=new Action();
                    action.setActionId("1015");
                    action.setProductId(""+ Global.productId);
                    action.setProduct(Global.productName);
                    action.setNewsFlashId(p.id);
                    action.setNewsFlash(p.title);
                    ActionHandler.getInstance().save(action);
                    String source=p.source;

                    // The detail screen receives the news id, channel id and channel name as
                    // extras.
                    Intent intent = new Intent(context, FragmentContentActivity.class);
                    intent.putExtra("newsid", p.id);
                    intent.putExtra("channelId", p.channelId);
                    intent.putExtra("name",p.channeName);

                    context.startActivity(intent);
                }
            }
        });
    }

}
