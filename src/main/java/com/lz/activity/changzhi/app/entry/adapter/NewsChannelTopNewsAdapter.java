/*
 * Supplies pages for a Gallery of top-news pictures, each page a large image with its title laid
 * over it. getView reuses pages through a ViewHolder kept in the view tag and asks the shared
 * AsyncAdsImageLoader for the picture. A cached picture is applied at once. Otherwise the callback
 * later finds the ImageView by its URL tag inside the view passed to the constructor and sets
 * either the loaded picture or a default asset picture. loadImageFromUrl is a separate path that
 * downloads an image into a file cache, decodes it and returns null on any failure.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.AsyncAdsImageLoader;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class NewsChannelTopNewsAdapter extends BaseAdapter
{
    AsyncAdsImageLoader imageLoader;
    private ArrayList<NewsChannelNews> orderPicturesList;
    private Context context;
    /**
     * Container searched with findViewWithTag when an image arrives; the gallery's pages must be
     * inside it or callbacks find nothing.
     */
    private View view;

    public NewsChannelTopNewsAdapter(Context context,
            ArrayList<NewsChannelNews> orderPicturesList, View view)
    {
        this.context = context;
        this.orderPicturesList = orderPicturesList;
        imageLoader = AsyncAdsImageLoader.getInstance();
        this.view = view;
        // Calling this before the adapter is attached to any view only tells observers there are
        // none yet.
        this.notifyDataSetChanged();
    }

    public Context getContext()
    {
        return context;
    }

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
                break;
            }
        }
        return isContent;
    }

    /**
     * Stores the new list by reference and redraws; the caller's list becomes the adapter's data.
     */
    public void reflashData(ArrayList<NewsChannelNews> newPicturesList)
    {
        orderPicturesList = newPicturesList;
        this.notifyDataSetChanged();
    }

    /**
     * Context used for inflating pages and for reading the default asset picture inside callbacks.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list reports zero pages, so the gallery shows nothing instead of failing.
        int size = 0;
        if (orderPicturesList != null)
        {
            size = orderPicturesList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position)
    {
        return orderPicturesList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.shouye_guanggao, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ads_pic);
            viewHolder.text = ((TextView) convertView.findViewById(R.id.ads_text));
            viewHolder.text.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NewsChannelNews news = (NewsChannelNews) getItem(position);
        if (news != null)
        {
            // A null or empty title hides the overlay text for this page.
            if ((news.title == null) || (news.title.toString().length() == 0))
            {
                viewHolder.text.setVisibility(View.INVISIBLE);
            }

            // Final copy so the anonymous callback can reach this page's holder.
            final ViewHolder holder = viewHolder;
            // def is true until a cached picture has been applied to this holder; after that, a
            // reused page does not request an image again.
            if (holder.def)
            {
                // Tagging with the URL lets the callback find this ImageView; the tag is later
                // replaced by the holder, so further lookups for that URL no longer match it.
                viewHolder.imageView.setTag(ServerURLProvider.CHANNELNEWS_SERVER
                        + news.topPictureAddress.toString());
                Drawable cachedImage =
                    imageLoader
                            .loadDrawable(ServerURLProvider.CHANNELNEWS_SERVER
                                    + news.topPictureAddress.toString(),
                                    new AsyncAdsImageLoader.ImageCallback()
                                    {
                                        @Override
                                        public void imageLoaded(Drawable imageDrawable,
                                                String imageUrl)
                                        {
                                            // Null when no view under the stored container carries
                                            // this URL tag, for example after the page was
                                            // retagged; then nothing is changed.
                                            ImageView imageViewByTag =
                                                (ImageView) view.findViewWithTag(imageUrl);
                                            if (imageDrawable != null
                                                    && imageViewByTag != null)
                                            {
                                                // The title is shown only once an image arrives,
                                                // with a leading space as padding.
                                                holder.text.setText(" "
                                                        + (news.title == null ? "" : news.title.toString()));
                                                imageViewByTag
                                                        .setBackgroundDrawable(imageDrawable);
                                                imageViewByTag.setTag(holder);
                                            }
                                            else if (imageDrawable == null
                                                    && imageViewByTag != null)
                                            {
                                                // 如果广告一直都不成功就默认为固定的图片;
                                                Bitmap adsPicture = HelperPicture
                                                        .getAssertImage(context,
                                                                "default_advertisement.jpg");
                                                // The asset picture is used whenever the loader
                                                // reports failure, so a page never stays blank once
                                                // the callback finds it.
                                                BitmapDrawable db = new BitmapDrawable(adsPicture);
                                                SoftReference<Drawable> softImage =
                                                    new SoftReference<Drawable>(db);
                                                // db is still held strongly here, so get() returns
                                                // it.
                                                Drawable drawable = softImage.get();
                                                imageViewByTag
                                                        .setBackgroundDrawable(drawable);
                                            }
                                        }
                                    });
                // Cache hit: title, picture and holder tag are applied at once, and def is
                // cleared.
                if (cachedImage != null)
                {
                    viewHolder.text.setText(" " + (news.title == null ? "" : news.title.toString()));
                    viewHolder.imageView.setBackgroundDrawable(cachedImage);
                    viewHolder.imageView.setTag(viewHolder);
                    viewHolder.def = false;

                }
            }
        }
        // Page height is 0.579 of screen width, e.g. 720 * 0.579 = 416.88 gives 416 px on a 720 px
        // screen.
        convertView
                .setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                        (int) (Resolution.getInstance().getScreenWidth() * .579)));
        return convertView;
    }

    /**
     * Returns the image at url, downloading it into FileDirProvider.ADS_LOGO_CACHE the first time
     * and decoding it from that file. Returns null if the file could not be written or decoded, or
     * if any exception occurs.
     */
    protected Drawable loadImageFromUrl(String url)
    {
        BitmapDrawable drawable = null;
        InputStream in = null;
        OutputStream out = null;
        File f = null;
        Bitmap bitmap = null;
        try
        {
            // 缩略图存放地址
            String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
            f = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
            if (!f.exists())// 图片不存在
            {
                // 从网络获取图片
                URL uri = new URL(url);
                in = uri.openStream();
                // Writes only when the file still does not exist and the network stream opened.
                if (!f.exists() && in != null)// 创建文件并写入
                {
                    File dest = new File(f.getPath());
                    Helpers.createNewFile(dest);
                    out = new FileOutputStream(dest);
                    byte[] buf = new byte[1024];
                    int i = 0;
                    // read returns -1 at end of stream, which ends the loop; each chunk is up to
                    // 1024 bytes.
                    while ((i = in.read(buf)) > 0)
                    {
                        out.write(buf, 0, i);
                    }
                }
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
                // Without a file after the download, there is nothing to decode, so null is
                // returned.
                if (!f.exists())
                {
                    return drawable;
                }// 下载失败，没创建文件
            }
            InputStream fIn = new FileInputStream(f);
            bitmap = HelperPicture.getBtimap(f.getPath());
            if (fIn != null)
            {
                fIn.close();
            }
            // A file that cannot be decoded is deleted, so the next call downloads it again
            // instead of failing on the same bytes.
            if (bitmap == null && f.exists())
            {
                f.delete();
                return drawable;
            }

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return drawable;
        }
        catch (ConnectionException e)
        {
            e.printStackTrace();
            return drawable;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return drawable;
        }
        // Reached only after the bitmap decoded successfully.
        drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * Per-page views plus the def flag telling getView whether this page still needs its image
     * requested.
     */
    public static class ViewHolder
    {
        ImageView imageView;
        TextView text;
        boolean def = true;
    }
}
