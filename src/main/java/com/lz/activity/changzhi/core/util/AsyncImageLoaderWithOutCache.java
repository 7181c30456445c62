/*
 * Loads drawables by URL on a pool of eight threads, keeping decoded images in a synchronized map
 * of soft references and delivering them through a Handler to the caller's ImageCallback. A pool
 * thread decodes the file named after the URL's last segment in FileDirProvider.ADS_LOGO_CACHE
 * when it exists, and otherwise decodes straight from the URL without saving a copy.
 * recycleBitmaps empties the map and recycles every bitmap still held, so drawables handed out
 * earlier must not be drawn afterwards.
 */
package com.lz.activity.changzhi.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncImageLoaderWithOutCache {
	private static AsyncImageLoaderWithOutCache instance = new AsyncImageLoaderWithOutCache();
	private ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(8);
	private Map<String, SoftReference<Drawable>> mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	private AsyncImageLoaderWithOutCache(){
		
	}
	public static AsyncImageLoaderWithOutCache getInstance(){
		return instance;
	}
	
	/**
	 * Not synchronized; the map is a synchronized map, as pool threads write to it.
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback){
		// A hit needs both the key and a live referent. A collected referent falls through to a
		// fresh load.
		if(mimageCache.containsKey(imageUrl)){
			SoftReference<Drawable> ref = mimageCache.get(imageUrl);
			Drawable image = ref.get();
			if(image !=null){
				return ref.get();
			}
		}
		
		// Bound to the caller's Looper, so the callback runs on that thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		pool.execute(new Thread(){
			@Override
			public void run(){
				Drawable image = loadImageFromUrl(imageUrl);
				// Only non-null images are cached, so a failed load is retried on the next call.
				// The callback still receives null.
				if(image != null){
					mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
				}
				Message msg = new Message();
				msg.obj = image;
				handler.sendMessage(msg);
			}
		});
		
		return null;
	}
	private Drawable loadImageFromUrl(String imageUrl){		
		Logger.debug(imageUrl);
		Bitmap decodeBitmap = null;
		String imgName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
				imageUrl.length());
		File f = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
		if (!f.exists()) {
			try {
				// An absent file is decoded from the network directly and never written to the
				// cache directory. A malformed URL leaves the bitmap null.
				decodeBitmap = HelperPicture.getBtimap(new URL(imageUrl));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			decodeBitmap = HelperPicture.getBtimap(f);
		}
		final BitmapDrawable drawable;
		if (decodeBitmap == null) {
			drawable = null;
		} else {
			final SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(decodeBitmap);
			drawable = new BitmapDrawable(bitmap.get());
		}
		return drawable;
	}
	
	/**
	 * Walks a snapshot array of the keys, so removing entries inside the loop does not disturb the
	 * key set.
	 */
	public  void recycleBitmaps(){
		Set<String> mimageCaches =mimageCache.keySet();
		Object[] strings = mimageCaches.toArray(); 
		for(int i=0;i<strings.length;i++){
			SoftReference<Drawable> softReference=mimageCache.get(strings[i].toString());
			// The cast holds because loadImageFromUrl only stores BitmapDrawable instances.
			BitmapDrawable bitmapDrawble=(BitmapDrawable)softReference.get();
			if(bitmapDrawble != null){
				Bitmap bitmap=bitmapDrawble.getBitmap();
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}			
			mimageCache.remove(strings[i]);//从map中移除
		}
		
	}

}
