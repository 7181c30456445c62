/*
 * Feeds advertisement maps into a Gallery, one full-width ImageView per ad. getView copies each
 * map's fields into a ViewHolder and asks the shared AsyncAdsImageLoader for the image. A cached
 * drawable is shown at once. Otherwise the loader's callback later finds the ImageView by its URL
 * tag inside the view passed to the constructor and fills it. loadImageFromUrl is a separate
 * download path that caches files under the ads cache directory and decodes them at half size.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.AsyncAdsImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AdvertisementAdapter extends BaseAdapter{
	private List<Map<String, Object>> orderPicturesList;
	/**
	 * This is a singleton obtained through getInstance, so its cache is shared with every other
	 * caller of getInstance.
	 */
	AsyncAdsImageLoader imageLoader;
	private Context context;
	/**
	 * Search root for the callback's tag lookup. It must contain the gallery's item views, or
	 * loaded images find no target.
	 */
	private View view;

	public AdvertisementAdapter(Context context,List<Map<String, Object>> orderPicturesList,View view ) {
		this.context = context;
		this.orderPicturesList=orderPicturesList;
		imageLoader = AsyncAdsImageLoader.getInstance();
		this.view = view;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getCount() {
		return orderPicturesList != null ? orderPicturesList.size() : 0;
	}

	/**
	 * Returns null for a null or empty list and, because the exception is caught, for an
	 * out-of-range position as well.
	 */
	public Object getItem(int position) {
		try {
			if (orderPicturesList != null && orderPicturesList.size() > 0) {
				return orderPicturesList.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			ImageView imageView = new ImageView(context);
			convertView = imageView;
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
			convertView
			.setLayoutParams(new Gallery.LayoutParams(Resolution.getInstance().getScreenWidth(), (int) (Resolution.getInstance().getScreenHeight()*0.268)));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map item = (Map) getItem(position);
		if (item != null) {
			// Every key read here must be present with a non-null value, or toString throws a
			// NullPointerException.
			viewHolder.adsUrl = item.get("url").toString();
			viewHolder.paperId = item.get("productId").toString();
			viewHolder.volumeId = item.get("volumeId").toString();
			viewHolder.plateId = item.get("plateId").toString();
			viewHolder.type = item.get("type").toString();
			viewHolder.adsId = item.get("adId").toString();
			viewHolder.position = item.get("position").toString();
			// def stays true until a cached drawable has been shown. Once it is false, later binds
			// of this holder skip the loader.
			if (viewHolder.def) {
				// The image URL becomes the tag that findViewWithTag matches in the callback. Once
				// an image is set, the tag is replaced by the holder, so that view no longer
				// matches a URL lookup.
				viewHolder.imageView.setTag(item.get("image").toString());
				final ViewHolder holder = viewHolder;
				Drawable cachedImage = imageLoader.loadDrawable(item.get("image").toString(),new AsyncAdsImageLoader.ImageCallback() {
			        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			            ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
			            if (imageDrawable != null&& imageViewByTag != null) {
			            	imageViewByTag.setImageDrawable(imageDrawable);
			            	imageViewByTag.setTag(holder);
			            }
			        }
			    });
				if(cachedImage==null){
					viewHolder.def = true;
				}else{
					viewHolder.imageView.setImageDrawable(cachedImage);
					viewHolder.imageView.setTag(viewHolder);
					viewHolder.def = false;
				}
			}
		}
		return convertView;
	}
	protected Drawable loadImageFromUrl(String url) {
		try {
			// The cache file name is the text after the last slash, so a URL ending "/ads/b1.jpg"
			// maps to "b1.jpg". Two URLs ending in the same name share one cache file.
			String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
			WeakReference<Bitmap> bitmap;
			File f = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
			if (!f.exists()) {
				InputStream in = new URL(url).openStream();
				if (!f.exists() && in != null) {
					File dest = new File(f.getPath());
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					int i = 0;
					// Copies in 1024-byte chunks until read returns 0 or -1.
					while ((i = in.read(buf)) > 0) {
						out.write(buf, 0, i);
					}
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				}
				if (in != null) {
					in.close();
				}
				// If the download produced no file, there is nothing to decode.
				if(!f.exists()){
					return null;
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 2 halves both dimensions, so an 800×400 image decodes to 400×200
			// and uses a quarter of the memory.
			opts.inSampleSize = 2;
			InputStream fIn = new FileInputStream(f);
			bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(fIn,null,opts));
			if (fIn != null) {
				fIn.close();
			}
			// A cached file that won't decode is deleted, so the next call downloads it again
			// instead of reading the same bytes.
			if (bitmap.get() == null && f.exists()) {
				f.delete();
				return null;
			}
			return new BitmapDrawable(bitmap.get());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any caught exception, including network and file errors, ends in a null result.
		return null;
	}

	/**
	 * Carries the ad fields copied from an item's map together with its ImageView. It is set as
	 * the item view's tag.
	 */
	public static class ViewHolder {
		ImageView imageView;
		public String adsUrl;
		public String paperId;
		public String volumeId;
		public String plateId;
		public String adsId;
		public String type;
		public String position;
		boolean def = true;
	}
}
