/*
 * Loads one page of a news channel's articles, saves them to the local channel store, and shows
 * them in a pull-to-refresh list. The background step fetches the page and, unless loading more,
 * also fetches the channel's pinned items. It clears the channel's stored items on a full list
 * load, adds the fetched items, and then reads the list back from the store. Store queries differ
 * for topic channels and normal ones, and a load-more query is anchored at the last shown item.
 * The UI step refreshes the pinned header through NewsChannelTopTask, ends the refresh, then
 * replaces the adapter, appends to it, or prepends to it, depending on the load style.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.NewsChannelItemAdapter;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.fragment.GetNewsChannelDataStyle;
import com.lz.activity.changzhi.app.entry.fragment.MyGalleryParent;
import com.lz.activity.changzhi.app.entry.fragment.NewsChannelItemFragment;
import com.lz.activity.changzhi.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载栏目下的新闻分页列表
 */
public class NewChannelGetNewsListTask extends AsyncTask<Object, Integer, Object> {
    private String url;
    private Context context;
    private PullToRefreshListView mpullToRefreshView;
    private ListView flashListView;
    private MyGalleryParent guanggao;
    private String channelId = null;
    private GetNewsChannelDataStyle type;
    private NewsChannelItemFragment.TypeFrom typeFrom;
    private NewsChannelNews item;

    @Override
    protected Object doInBackground(Object... params) {
        // Callers pass eight params in this order: context, url, style, pull view, gallery header,
        // channel id, source type and anchor item.
        context = (Context) params[0];
        url = (String) params[1];
        type = (GetNewsChannelDataStyle) params[2];
        mpullToRefreshView = (PullToRefreshListView) params[3];
        guanggao = (MyGalleryParent) params[4];
        channelId = (String) params[5];
        typeFrom = (NewsChannelItemFragment.TypeFrom) params[6];
        item = (NewsChannelNews) params[7];

        Map<String, Object> newDatas = null;
        try {
            // 数据加入缓存，加上置顶
            ArrayList<NewsChannelNews> data = new ArrayList<NewsChannelNews>();
            newDatas = DataFactory.getInstance().loadNewsChannelByIdNewsList(context, url);

            // 记载新的内容
            if (newDatas != null) {

                List<NewsChannelNews> newsChannelNewssss = (List<NewsChannelNews>) newDatas.get("newChannelNewsSet");
                if (newsChannelNewssss != null && newsChannelNewssss.size() > 0) {
                    // The fetched list replaces the empty default only when it has items.
                    data = (ArrayList<NewsChannelNews>) newsChannelNewssss;
                }

            }

            // 记载置顶
            if (!type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                ArrayList<String> param = new ArrayList<String>();
                param.add(channelId);
                String urlString = Helpers.combinaStr("/npcms/queryTopOrAds.action?channelId=#&size=4", param);
                Map<String, Object> newTops = DataFactory.getInstance().loadNewsChannelByIdNewsList(context, urlString);
                if (newTops != null) {
                    ArrayList<NewsChannelNews> newsChannelNewsTop = (ArrayList<NewsChannelNews>) newTops
                            .get("newChannelNewsSet_Top");
                    if (newsChannelNewsTop != null && newsChannelNewsTop.size() > 0) {
                        data.addAll(newsChannelNewsTop);
                    }
                }

            }

            // The channel's stored items are cleared only on a full list load that fetched
            // something, so a failed fetch keeps the old items.
            if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                if (data != null && data.size() > 0) {
                    ChannelListItemHandler.getInstance().clear(channelId);
                }
            }

            // Every fetched and pinned item goes into the store. What gets shown is re-queried
            // from the store below, not taken from the raw response.
            for (NewsChannelNews newsItem : data) {
                ChannelListItemHandler.getInstance().add(newsItem);
            }

            // Comparing ordinals here is the same as comparing the enum constants.
            if (typeFrom.ordinal() == NewsChannelItemFragment.TypeFrom.topic.ordinal()) {
                // Load-more pages from the anchor item's publishTime and id. With no anchor, it
                // falls back to the full query plus ads.
                if (type.equals(GetNewsChannelDataStyle.channel_LoadMore) && item != null) {
                    newDatas = ChannelListItemHandler.getInstance().queryListTopicByChannelIdMore(channelId,
                            item.publishTime, item.id);
                } else {
                    newDatas = ChannelListItemHandler.getInstance().queryListTopicByChannelId(channelId);
                    Map<String, Object> adsData = ChannelListItemHandler.getInstance().queryAdsByChannelId(channelId);
                    // Ad entries are merged into the list map, and a shared key takes the ads
                    // value.
                    newDatas.putAll(adsData);
                }
            } else {
                if (type.equals(GetNewsChannelDataStyle.channel_LoadMore) && item != null) {
                    newDatas = ChannelListItemHandler.getInstance().queryListByChannelIdMore(channelId,
                            item.publishTime, item.id);

                } else {
                    newDatas = ChannelListItemHandler.getInstance().queryListByChannelId(channelId);
                    Map<String, Object> adsData = ChannelListItemHandler.getInstance().queryAdsByChannelId(channelId);
                    newDatas.putAll(adsData);
                }
            }

        } catch (Exception e) {
            // After an exception, whatever newDatas last held is returned, which may be the raw
            // server map or null.
            e.printStackTrace();
        }
        return newDatas;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            flashListView = mpullToRefreshView.getRefreshableView();
            // A null result only ends the refresh.
            Map<String, Object> rt = (Map<String, Object>) result;
            if (rt == null) {
                mpullToRefreshView.onRefreshComplete();
                return;
            }
            // 加载更多时置顶不再刷新

            if (!type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                ArrayList<NewsChannelNews> newsTopSet = null;
                if (rt.containsKey("newChannelNewsSet_Top")) {
                    newsTopSet = (ArrayList<NewsChannelNews>) rt.get("newChannelNewsSet_Top");
                }

                Object[] params = { context, guanggao, newsTopSet, flashListView, };
                new NewsChannelTopTask().execute(params);

            }

            mpullToRefreshView.onRefreshComplete();
            ArrayList<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) rt.get("newChannelNewsSet");
            if (newsSet == null) {
                newsSet = new ArrayList<NewsChannelNews>();
            }

            // A full list load replaces the adapter. Other styles reuse the existing adapter and
            // show a toast when nothing came back.
            if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                NewsChannelItemAdapter fAdapter = new NewsChannelItemAdapter(newsSet, context);
                flashListView.setAdapter(fAdapter);
            } else {
                if (newsSet.size() == 0) {
                    // 加载完毕，没有新数据
                    ToastTools.showToast(context, R.string.noDatasError);
                } else {
                    ArrayList<NewsChannelNews> newsSet1 = (ArrayList<NewsChannelNews>) rt.get("newChannelNewsSet");
                    if (type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                        // When header views exist, ListView wraps the adapter in
                        // HeaderViewListAdapter, so it is unwrapped to reach addMore.
                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            NewsChannelItemAdapter adapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                            adapter.addMore(newsSet1);
                        } else {
                            NewsChannelItemAdapter adapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                            adapter.addMore(newsSet1);
                        }

                    } else if (type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                        // Refresh prepends through addFresh, with the same unwrapping as
                        // load-more.
                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            NewsChannelItemAdapter adapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                            adapter.addFresh(newsSet1);
                        } else {
                            NewsChannelItemAdapter adapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                            adapter.addFresh(newsSet1);
                        }
                    }
                }
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
