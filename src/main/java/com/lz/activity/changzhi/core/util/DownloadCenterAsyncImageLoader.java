/*
 * Loads images by URL off the calling thread and keeps them in memory and on disk. loadDrawable
 * answers from a map of soft references, or else queues work on a shared pool of three threads and
 * returns null. The worker calls loadImageFromUrl, which reuses or downloads a cache file and
 * decodes it, then stores the result in the map and posts it through a Handler to the
 * ImageCallback. The monitor of the one shared instance guards the map.
 */
package com.lz.activity.changzhi.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.FileInputStream;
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

public class DownloadCenterAsyncImageLoader {
	/**
	 * Soft references let the garbage collector drop decoded images under memory pressure, and a
	 * cleared entry counts as a miss.
	 */
	private Map<String, SoftReference<Drawable>> mimageCache;
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	ConnectionHandler connHandler;
	private static DownloadCenterAsyncImageLoader instance = new DownloadCenterAsyncImageLoader();
	/**
	 * Field initializers run before the constructor body, so the null check there sees the result
	 * of this lookup.
	 */
	ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
	
	private DownloadCenterAsyncImageLoader() {
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}

		connHandler = connectionManager.getConnectionHandler();
		mimageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static DownloadCenterAsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * Returns the cached drawable, or null after scheduling a load whose result, possibly null,
	 * later reaches the callback. Call it on a thread with a Looper, because the Handler binds to
	 * the caller's thread. A null URL never fires the callback.
	 */
	public synchronized Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (mimageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = mimageCache.get(imageUrl);
			Drawable image = softReference.get();
			if (image != null) {
				return softReference.get();
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		pool.execute(new Thread() {
			public void run() {
				if (imageUrl != null) {
					Drawable image = loadImageFromUrl(imageUrl);
					synchronized (DownloadCenterAsyncImageLoader.this) {
						// A failed load stores a reference to null, which the next call treats as
						// a miss.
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

	protected Drawable loadImageFromUrl(String url) {
		WeakReference<Bitmap> bitmap = null;

		try {
			{
				// --1取得文件名
				String fileName = url;
				// "a/b/c.png" becomes "c.png", so URLs ending in the same name share one cache
				// file.
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

				// --2从缓存中取得
				File f = new File(FileDirProvider.PAPER_LOGO_CACHE, fileName);
				// Interning the path yields one lock object per file, so loads of the same file
				// run one at a time.
				synchronized (f.getAbsolutePath().intern()) {
				if (!f.exists()) {
					InputStream in = connHandler.sendRequest(url);
					if (!(f.exists())&&in!=null) {
						File dest = new File(f.getPath());
						Helpers.createNewFile(dest);
						OutputStream out = new FileOutputStream(dest);

						byte[] buf = new byte[1024];
						int i = 0;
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

					
					if(!f.exists()){return null;}
				}

				{
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 1;
					InputStream in = new FileInputStream(f);
					bitmap = new WeakReference<Bitmap>
							       (BitmapFactory.decodeStream(in,
									                                    null,
									                                    opt));
					if (in != null) {
						in.close();
					}
					// A file that cannot be decoded is deleted, so the next request downloads it
					// again.
					if(bitmap.get()==null&&f.exists()){
						f.delete();//文件有问题就删除重新读
						return null;
					}
				}
				}
			}

		}catch(FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}catch(ConnectionException e) {
			e.printStackTrace();
			return null;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return new BitmapDrawable(bitmap.get());
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
