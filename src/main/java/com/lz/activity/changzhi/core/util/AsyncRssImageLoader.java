/*
 * Loads images by URL for callers that need each one framed: the bitmap is drawn onto a stretched
 * copy of the m_paper_frame_bg resource before being returned as a drawable. loadDrawable answers
 * from a soft-reference map or queues a task on a shared three-thread pool. The task finds or
 * downloads the file named after the URL's last segment under FileDirProvider.PAPER_LOGO_CACHE,
 * then decodes and frames it, caches it, and posts it through a Handler to the caller's
 * ImageCallback. The Context is used only to read the frame resource.
 */
package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lz.activity.changzhi.R;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncRssImageLoader {
	private Map<String, SoftReference<Drawable>> mimageCache;
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	private static AsyncRssImageLoader instance = new AsyncRssImageLoader();
	ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
	ConnectionHandler connHandler;
	
	private AsyncRssImageLoader(){
		if(connectionManager == null){
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connHandler  =  connectionManager.getConnectionHandler();
		
		mimageCache = new HashMap<String, SoftReference<Drawable>>();
		
	}
	
	public static AsyncRssImageLoader getInstance(){
		return instance;
	}
	
	/**
	 * The Context is carried into the pool thread for the frame resource. On a miss this returns
	 * null, and the framed drawable arrives later on the caller's Looper thread.
	 */
	public synchronized Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback){
		if(mimageCache.containsKey(imageUrl)){
			SoftReference<Drawable> ref = mimageCache.get(imageUrl);
			Drawable image = ref.get();
			if(image != null){
				return ref.get();
			}
		}
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		pool.execute(new Thread(){
			@Override
			public void run(){
				if(imageUrl != null){
					Drawable image = loadImageFromUrl(context, imageUrl);
					synchronized (AsyncRssImageLoader.this) {
						// Caches even a null result. Its reference reads as null, so a later call
						// reloads.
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
	 * Returns null on any failure. A file that exists but cannot be decoded is deleted so it is
	 * downloaded again next time.
	 */
	protected Drawable loadImageFromUrl(Context context, String url){
		SoftReference<Bitmap> bitmap;
		
		File f = null;
		try {
			String imgName = url.substring(url.lastIndexOf("/")+1, url.length());
			f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
			Log.d("hu", "f = " + f);
			if (!f.exists()){
				InputStream in = connHandler.sendRequest(url);
				// Re-tested so a file that has appeared since the first check is left as is.
				if (!f.exists() && in != null){			
					File dest = new File(f.getPath());
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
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
					return null;
				}
			}			
		    bitmap = new SoftReference<Bitmap>(HelperPicture.getBtimap(f));			
			if (bitmap.get() == null && f.exists() == true) {
				 f.delete();	
				 return null;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (ConnectionException e2) {
			e2.printStackTrace();
			return null;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
		// The framed bitmap replaces the decoded one, which createBigBmps recycles.
		return new BitmapDrawable(createBigBmps(context, bitmap.get()));
	}
	
	/**
	 * Builds a bitmap 48 pixels wider and 46 taller than srcBmp, fills it with the frame
	 * background scaled to exactly that size, and draws srcBmp at (25, 23). For a 100x80 source
	 * and a 200x150 frame, the scales are 148/200 = 0.74 and 126/150 = 0.84, giving a 148x126
	 * result with 23 pixels of frame on the right and bottom. srcBmp is recycled, so callers must
	 * not use it afterwards. A null source returns null.
	 */
	public Bitmap createBigBmps(Context context, Bitmap srcBmp) {
		final Bitmap bigBmp;
		if(srcBmp == null){
			bigBmp = null;
		} else{
			final Bitmap srcBgBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_paper_frame_bg);
		
			final int srcWidth = srcBmp.getWidth();
			final int srcHeight = srcBmp.getHeight();
			
			final int bgWidth = srcBgBmp.getWidth();
			final int bgHeight = srcBgBmp.getHeight();
			
			
			// The cast makes the division floating-point, so the frame maps onto the target size
			// instead of an integer ratio.
			final float scaleWidth = (float) (srcWidth+48)/bgWidth;
			
			final float scaleHeight = (float) (srcHeight + 46)/bgHeight;
			
			bigBmp = Bitmap.createBitmap(srcWidth + 48, srcHeight+46, Bitmap.Config.ARGB_8888);
			final Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			// With filter set to false, the stretched frame is sampled without bilinear filtering.
			final Bitmap bgBmp = Bitmap.createBitmap(srcBgBmp, 0, 0, bgWidth, bgHeight, matrix, false);
			
			final Canvas canvas = new Canvas(bigBmp);
			
			canvas.drawBitmap(bgBmp, 0, 0, null);
			
			canvas.drawBitmap(srcBmp, 25, 23, null);
			srcBmp.recycle();
		}	
		return bigBmp;
		
	}
	public interface ImageCallback{
		public void imageLoaded(Drawable imageDrawble, String imageUrl);
	}

	
	
}
