/*
 * Binds a list of channel news items to list rows, each showing a thumbnail, a title, an abstract
 * and a badge icon. Rows are inflated once and then reused through a HoldView holder kept in the
 * row's tag. Thumbnails come from the shared AsyncImageLoader, which either returns a cached
 * drawable at once or calls back later. Row and image sizes are fractions of the screen width.
 * addFresh replaces the backing list and addMore appends to it, and each then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsChannelItemAdapter extends ListViewHasHeadAdapter
{
    /**
     * Backing list. addMore changes it in place, so whichever list was last passed to the
     * constructor or to addFresh is the one that grows.
     */
    List<NewsChannelNews> dataSource;
    private Context context;
    private AsyncImageLoader imageLoader;

    public NewsChannelItemAdapter(List<NewsChannelNews> dataSource, Context context)
    {
        this.dataSource = dataSource;
        this.context = context;
        // Loader instance shared across the app; its cache decides whether getView gets an image
        // at once or only through the callback.
        imageLoader = AsyncImageLoader.getInstance();
    }

    public int getCount()
    {
        // A null list counts as empty, but getItem and getView still index it directly.
        return dataSource != null ? dataSource.size() : 0;
    }

    public Object getItem(int position)
    {
        return dataSource.get(position);
    }

    public long getItemId(int position)
    {
        // The id is only the position, so ids shift whenever items are added ahead of a row or the
        // list is replaced.
        return position;
    }

    public View getView(int position, View v, ViewGroup parent)
    {
        HoldView mHoldView = null;
        if (v == null)
        {
            mHoldView = new HoldView();
            // The row is inflated with no parent, so its root layout params are not applied; the
            // row height is set explicitly before returning.
            v = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.xiangyang_flash_main_item, null);

            mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);
            // The image is about 0.234 of screen width wide and 0.18 tall: on a 720 px screen,
            // 720*0.165*1.42 = 168.7 gives 168 px wide, 129.6 gives 129 px tall, and the left
            // margin 21.6 gives 21 px.
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams((int) (Resolution.getInstance()
                        .getScreenWidth() * .165 * 1.42), (int) (Resolution.getInstance()
                        .getScreenWidth() * 0.18));
            lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);
            mHoldView.itemImg.setLayoutParams(lp);

            mHoldView.flash_icon_go = (ImageButton) v.findViewById(R.id.flash_icon_go);
            mHoldView.itemTitle = (TextView) v.findViewById(R.id.item_title);
            mHoldView.content = (TextView) v.findViewById(R.id.item_headline);

            v.setTag(mHoldView);
        }
        else
        {
            mHoldView = (HoldView) v.getTag();
        }
        NewsChannelNews news = dataSource.get(position);
        if (news != null)
        {
            mHoldView.itemTitle.setText(news.title);
            // The full URL is stored as the image's tag so the load callback can tell whether this
            // ImageView still belongs to that URL.
            mHoldView.itemImg.setTag(ServerURLProvider.CHANNELNEWS_SERVER
                    + news.thumbnailAddress);
            mHoldView.content.setText(news.contentAbstract);
        }
        // The callback captures this holder rather than the row, so a late load is applied only
        // while the view's tag still matches the loaded URL.
        final HoldView view = mHoldView;
        // Reset first because rows are recycled; otherwise a previous item's badge state would
        // carry over. isTop takes priority over linkTo.
        mHoldView.flash_icon_go.setVisibility(View.VISIBLE);
        if (news.isTop)
        {
            mHoldView.flash_icon_go.setImageResource(R.drawable.zd);
        }
        else if (!news.linkTo.equals(Integer.toString(0)))
        {
            mHoldView.flash_icon_go.setImageResource(R.drawable.zt);
        }
        else
        {
            mHoldView.flash_icon_go.setVisibility(View.INVISIBLE);
        }

        // A null or empty thumbnail address hides the image entirely (GONE), so the text takes its
        // space.
        if (news.thumbnailAddress != null && !news.thumbnailAddress.equals(""))
        {
            mHoldView.itemImg.setVisibility(View.VISIBLE);
            Drawable cachedImage =
                imageLoader.loadDrawable(ServerURLProvider.CHANNELNEWS_SERVER
                        + news.thumbnailAddress, new AsyncImageLoader.ImageCallback()
                {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl)
                    {
                        if (view.itemImg != null && imageUrl != null
                                && !imageUrl.equals(view.itemImg.getTag()))
                        {
                            return;
                        }
                        // A failed load falls back to the same placeholder that is shown while
                        // waiting.
                        if (imageDrawable == null && view.itemImg != null)
                        {
                            view.itemImg.setBackgroundResource(R.drawable.bg_logo);
                        }
                        if (imageDrawable != null && view.itemImg != null)
                        {
                            view.itemImg.setBackgroundDrawable(imageDrawable);
                        }
                    }
                });

            // A null return means no cached copy, so the placeholder stays until the callback
            // delivers the image.
            if (cachedImage == null)
            {
                mHoldView.itemImg.setBackgroundResource(R.drawable.bg_logo);
            }
            else
            {
                mHoldView.itemImg.setBackgroundDrawable(cachedImage);
            }
        }
        else
        {
            mHoldView.itemImg.setVisibility(View.GONE);
        }
        // Row height is 0.24 of screen width, e.g. 172 px on a 720 px screen.
        AbsListView.LayoutParams lp =
            new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (Resolution
                    .getInstance().getScreenWidth() * .24));
        v.setLayoutParams(lp);
        return v;
    }

    public void addMore(Object c)
    {
        // The argument must be a List<NewsChannelNews>; anything else fails the cast with
        // ClassCastException on the first element use or the addAll.
        List<NewsChannelNews> dataMore = (List<NewsChannelNews>) c;
        dataSource.addAll(dataMore);
        notifyDataSetChanged();
    }

    @Override
    public void addFresh(Object c)
    {
        List<NewsChannelNews> dataRefresh = (List<NewsChannelNews>) c;
        // Only the reference is stored, so later addMore calls append to the caller's list.
        dataSource = dataRefresh;
        notifyDataSetChanged();
    }

    /**
     * Looks for an item with the same id, removes the first match from the given list and returns
     * true, or returns false if none matches. Removal happens right before break, so the iterator
     * is not advanced after the change; every id in the list must be non-null.
     */
    private boolean isConpareToContent(ArrayList<NewsChannelNews> orderPicturesList,
            NewsChannelNews statuse)
    {
        Iterator<NewsChannelNews> iterator2 = orderPicturesList.iterator();
        NewsChannelNews statuse2;
        boolean isContent = false;
        while (iterator2.hasNext())
        {
            statuse2 = iterator2.next();
            if (statuse2.id.equals(statuse.id))
            {
                orderPicturesList.remove(statuse2);
                isContent = true;
                break;
            }
        }
        return isContent;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class HoldView
    {
        ImageView itemImg;
        TextView itemTitle;
        TextView content;
        ImageButton flash_icon_go;
    }
}
