/*
 * Loads drawables by URL for callers, serving still-referenced images from a soft-reference map
 * and otherwise queuing a task on a shared three-thread pool. The task logs the URL and finds or
 * downloads the file named after the URL's last path segment under
 * FileDirProvider.PAPER_LOGO_CACHE. It then decodes the file, caches the result, and posts it
 * through a Handler to the caller's ImageCallback. Both the synchronized loadDrawable and the
 * task's map insert lock this instance, which is the only guard on the plain HashMap.
 */
package com.lz.activity.changzhi.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class AsyncImageLoader {
	/**
	 * One entry per full URL. Entries are never removed, but their referents can be collected
	 * under memory pressure, which turns the entry back into a miss.
	 */
	private Map<String, SoftReference<Drawable>> mimageCache ;
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	private static AsyncImageLoader instance = new AsyncImageLoader();
	/**
	 * Looked up in InstanceFactory at construction. When it is absent, the
	 * DefaultConnectionManager singleton is used and registered for later callers.
	 */
	ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
	ConnectionHandler connHandler;
	private AsyncImageLoader(){
		if(connectionManager == null){
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connHandler = connectionManager.getConnectionHandler();		
		mimageCache = new HashMap<String, SoftReference<Drawable>>();

	}
	public static AsyncImageLoader getInstance(){
		return instance;

	}
	/**
	 * A hit returns the drawable synchronously and fires no callback. A miss returns null and the
	 * drawable arrives later on the caller's Looper thread, which must exist for the Handler
	 * constructor to succeed.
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
                // Skipping a null URL means the caller's callback is never invoked for it.
                if(imageUrl != null){
                	Log.d("hu", "image Url : " +imageUrl);
                	Drawable image = loadImageFromUrl(imageUrl);
                	synchronized (AsyncImageLoader.this) {
                		// Null results are cached too. Their reference reads as null, so the next
                		// call reloads.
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
	 * Any failure, whether a missing stream, a file absent after the copy, an undecodable file or
	 * a thrown exception, yields null rather than an exception.
	 */
	protected Drawable loadImageFromUrl(String url) {
		BitmapDrawable drawable = null;
		WeakReference<Bitmap> bitmap;
		
		File f = null;
		try {
			String imgName = url.substring(url.lastIndexOf("/")+1, url.length());
			f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
			if (!f.exists()){
				InputStream in = connHandler.sendRequest(url);
				// Rechecked so a file created since the first check is not overwritten.
				if (!f.exists() && in != null){			
					File dest = new File(f.getPath());
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					// Copies 1024 bytes at a time until read reports end of stream with -1.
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
		    // A present file that decodes to null is deleted so a corrupt copy is refetched on the
		    // next miss.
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
