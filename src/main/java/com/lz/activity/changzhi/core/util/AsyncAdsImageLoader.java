/*
 * Loads drawables by URL, answering from an in-memory map of soft references when the image is
 * still held, and otherwise queuing the work on a shared pool of three threads. A pool thread
 * looks for a file named after the URL's last path segment under FileDirProvider.ADS_LOGO_CACHE.
 * If the file is absent, the thread downloads it there through the connection handler. It then
 * decodes the file, stores the result in the map, and posts it to a Handler that calls the
 * caller's ImageCallback. loadDrawable and the pool's map writes lock the same instance, so
 * lookups and inserts do not interleave.
 */
package com.lz.activity.changzhi.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncAdsImageLoader {
	/**
	 * Keyed by the full URL. A failed load stores a reference to null, which the next lookup
	 * treats as a miss and retries.
	 */
	private Map<String, SoftReference<Drawable>> mimageCache ;
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	private static AsyncAdsImageLoader instance = new AsyncAdsImageLoader();
	/**
	 * Resolved from InstanceFactory when the instance is built. If nothing is registered, the
	 * constructor falls back to the DefaultConnectionManager singleton and registers it so later
	 * lookups find it.
	 */
	ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
	ConnectionHandler connHandler;
	private AsyncAdsImageLoader(){
		if(connectionManager == null){
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connHandler = connectionManager.getConnectionHandler();		
		mimageCache = new HashMap<String, SoftReference<Drawable>>();

	}
	public static AsyncAdsImageLoader getInstance(){
		return instance;
	}
	/**
	 * Returns the cached drawable at once when it is still referenced; otherwise returns null and
	 * delivers the result later through imageCallback. The no-argument Handler binds to the
	 * calling thread's Looper, so this must be called on a Looper thread such as the UI thread,
	 * and the callback runs there.
	 */
	public synchronized Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback){
		if(mimageCache.containsKey(imageUrl)){
			SoftReference<Drawable> ref = mimageCache.get(imageUrl);
			Drawable image = ref.get();
			if(image !=null){
				return ref.get();
			}
		}
		final Handler handler = new Handler(){      
            @Override      
            public void handleMessage(Message msg) {      
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);      
            }      
        };
		pool.execute(new Thread(){      
            @Override      
            public void run() {      
                // A null URL starts no load and never triggers the callback.
                if(imageUrl != null){
                	Drawable image = loadImageFromUrl(imageUrl);
                	synchronized (AsyncAdsImageLoader.this) {
                		mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
                	}
                
                	Message msg = new Message();
                	msg.obj = image;
                	handler.sendMessage(msg);
                }
            }      
        });
		return null;
	}
	

	/**
	 * Returns null when there is no response stream, when the file still does not exist, when the
	 * file fails to decode, or when any exception is thrown.
	 */
	protected Drawable loadImageFromUrl(String url) {
		BitmapDrawable drawable = null;
		WeakReference<Bitmap> bitmap;		
		File f = null;
		try {
			String imgName = url.substring(url.lastIndexOf("/")+1, url.length());
			f = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
			if (!f.exists()){
				InputStream in = connHandler.sendRequest(url);
				// The second exists check skips writing when the file has appeared since the first
				// check.
				if (!f.exists() && in != null){			
					File dest = new File(f.getPath());
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					for (int i  = 0; (i = in.read(buf)) > 0; ){
						out.write(buf, 0, i);						
					}
					if (in != null){
						in.close();
					}
					if(out != null){
						out.close();
					}	
				}
				if (in != null){
					in.close();
				}
				if (!f.exists()){
					return drawable;
				}
			}			
		    // An existing file that decodes to null is deleted, so the next miss downloads it
		    // afresh.
		    bitmap = new WeakReference<Bitmap>(HelperPicture.getBtimap(f));			
			if (bitmap.get() == null && f.exists() == true) {
				 f.delete();	
				 return drawable;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return drawable;
		} catch (ConnectionException e2) {
			e2.printStackTrace();			
			return drawable;
		}catch (Exception e) {
			e.printStackTrace();
			return drawable;
		}		
		drawable = new BitmapDrawable(bitmap.get());
		return drawable;
	}
	public interface ImageCallback{
		public void imageLoaded(Drawable imageDrawble,String imageUrl);
	}

}
