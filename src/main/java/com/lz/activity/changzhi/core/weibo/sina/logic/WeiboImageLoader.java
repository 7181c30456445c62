/*
 * Caches downloaded bitmaps by URL in a static map of soft references, so every loader instance
 * shares one cache and the system may reclaim bitmaps under memory pressure. loadImage shows a
 * cached bitmap at once. Otherwise it starts one background thread for each URL not already in
 * LOADING, caches the result, and posts notifyDataSetChanged to the main thread; the adapter's
 * getView then calls loadImage again and finds the bitmap in the cache.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 微博列表的图片缓存：内存中按地址保存（软引用，各实例共用）；列表行的图片在后台下载，下载完刷新列表。
 */
public class WeiboImageLoader {
	private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();
	/** 正在下载的地址，避免同一地址同时下载多次 */
	private static final Set<String> LOADING = new HashSet<String>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public WeiboImageLoader() {
	}

	public Bitmap getBitmapFromCache(String url) {
		synchronized (CACHE) {
			SoftReference<Bitmap> ref = CACHE.get(url);
			// A reference whose bitmap was reclaimed returns null here, which loadImage treats as
			// a miss and downloads again.
			return ref == null ? null : ref.get();
		}
	}

	public void addImage2Cache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		synchronized (CACHE) {
			CACHE.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 缓存中有则直接显示；否则后台下载，完成后通知 adapter 重绘（getView 再取缓存）。空地址或错误地址不加载。
	 */
	public void loadImage(final String url, final BaseAdapter adapter, ImageView imageView) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		final URL address;
		try {
			address = new URL(url);
		} catch (MalformedURLException e) {
			return;
		}
		synchronized (LOADING) {
			// add returns false when the URL is already being fetched, so a second row asking for
			// it relies on the first download's refresh instead of starting another thread.
			if (!LOADING.add(url)) {
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				BitmapDrawable drawable = NetUtil.getImageFromUrl(address);
				synchronized (LOADING) {
					// The URL leaves LOADING before caching, even when the download failed, so the
					// image can be requested again on a later getView.
					LOADING.remove(url);
				}
				if (drawable != null) {
					addImage2Cache(url, drawable.getBitmap());
					// notifyDataSetChanged is posted to the main-looper handler so that it runs on
					// the UI thread.
					MAIN.post(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}
}
