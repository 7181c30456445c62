/*
 * Collects local image files for an image hot region and shows them in a paged dialog. For each
 * associated content path, doInBackground resolves a file. Online, it downloads the file into the
 * hot-region cache when missing and trial-decodes it; offline, it points into the offline region
 * folder. onPostExecute logs a 1005 action, closes the progress indicator and opens
 * ImageRegionDialog over the collected paths, but only while a "container" entry exists in the
 * cache pool.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.view.ScrollLayout;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.AssociateContent;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageHotRegionTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Holds "listAssociateContent", a List of AssociateContent, and "mapRegion", a Map whose
	 * "region_title" becomes the dialog title.
	 */
	private Map<String, Object> data; // 热区相关内容数据

	private float x, y;
	private Context context;
	/**
	 * Filled on the worker thread, then read in list order by onPostExecute and the dialog.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private String hotRegionId;
	private ImageRegionDialog imageRegionDialog;
	@Override
	protected Object doInBackground(Object... params) {
		// params: [0] Context, [1] the region data map, [2] and [3] coordinates parsed from their
		// string form, [4] the hot region id.
		this.context = (Context) params[0];
		this.data = (Map<String, Object>) params[1];
		this.x = Float.parseFloat(params[2].toString());
		this.y = Float.parseFloat(params[3].toString());
		this.hotRegionId=params[4].toString();
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		// Reuses the connection manager registered in InstanceFactory, and creates and registers
		// it on first use so later tasks find it.
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager.getConnectionHandler();
		List<AssociateContent> associateContents = (List<AssociateContent>) data.get("listAssociateContent");
		File f;
		for (AssociateContent item : associateContents) {
			try {
				// The file name is the text after the last '/', so ".../img/a1.jpg" gives
				// "a1.jpg". Two URLs ending in the same name share one cache file.
				String imgName = item.getAssociateContent_path().substring(item.getAssociateContent_path().lastIndexOf("/") + 1);
				ReadStatus readStatus = ReadFactory.getInstance().getStatus();
				if (readStatus == ReadStatus.online) {
					f = new File(FileDirProvider.HOT_REGION_FILE_CACHE, imgName);
					if (!f.exists()) {
						InputStream in = connHandler.sendRequest(item.getAssociateContent_path());
						if (!f.exists()) {
							Helpers.writeImage(in, f.getPath());
						}
						if (in != null) {
							in.close();
						}
					}
		            BitmapFactory.Options opts = new BitmapFactory.Options();  
		            opts.inTempStorage = new byte[16 * 1024];
		            // A sample size of 8 decodes 1/8 of each side, about 1/64 of the pixels, which
		            // is enough to prove the file is a readable image.
		            opts.inSampleSize=8;  
					InputStream fIn=new FileInputStream(f);
					// 试解码，检查缓存图片是否有效
					SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fIn, null, opts));
					if (fIn != null) {
						fIn.close();
					}
					// A file that will not decode is deleted, so the next run downloads it again,
					// and it is left out of the list.
					if (bitmap.get() == null) {
						f.delete();
						continue;
					} else {
						if (bitmap.get() != null
								&& !bitmap.get().isRecycled()) {
							// The test bitmap is recycled at once, since only the success of the
							// decode matters.
							bitmap.get().recycle();
						}
					}
				} else {
					// Offline paths are added without checking that the file exists or decodes.
					f = new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES,imgName);
				}
				this.imageUrls.add(f.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any failure ends the loop, so images after the failing one are dropped while
				// earlier ones are still shown.
				break;
			} catch (ConnectionException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Action action=new Action();
		// Records the view with the current product, plate and volume from Global and the region
		// type "image".
		action.setActionId("1005");
		action.setProductId(""+Global.productId);
		action.setProduct(Global.productName);
		action.setRegionId(this.hotRegionId);
		action.setRegion("image");
		action.setPlate(Global.plateName);
		action.setPlateId(""+Global.plateId);
		action.setVolumeId(""+Global.volumeId);
		action.setVolume(Global.volumeName);

		ActionHandler.getInstance().save(action);
		Helpers.closeProgress();
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
				.getInstance(DefaultCacheManager.class);
		FrameLayout container = (FrameLayout) cacheManager.getCachePool()
				.get("container");
		if (container != null) {
			Map<String, Object> region = (Map<String, Object>) this.data.get("mapRegion");
			imageRegionDialog = new ImageRegionDialog(this.context, region.get(
					"region_title").toString(), this.imageUrls);
			imageRegionDialog.show();
		}
	}

	 /**
	  * onCreate decodes each path at half size and adds it as a full-size page of the
	  * ScrollLayout. A path that fails to decode still produces an empty ImageView.
	  */
	 class ImageRegionDialog extends Dialog {
		 private ScrollLayout imageViewGroup;

		 private String title;

		 private List<String> imageUrls;

		 @Override
		 protected void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
			 this.setContentView(R.layout.image_region);
			 this.imageViewGroup = (ScrollLayout) this.findViewById(R.id.imageScrollView);
			 this.imageViewGroup.setBackgroundColor(Color.BLACK);
			 this.setTitle(this.title);
			 SoftReference<Bitmap> bitmap;
			 for (String item : imageUrls) {
				 BitmapFactory.Options opts = new BitmapFactory.Options();  
				 opts.inTempStorage = new byte[16 * 1024];
				 opts.inSampleSize=2;  
				 bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(item, opts));
				 ImageView iv = new ImageView(context);
				 iv.setImageBitmap(bitmap.get());
				 this.imageViewGroup.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			 }
		 }

		 public ImageRegionDialog(Context context) {
			 super(context);
		 }

		 public ImageRegionDialog(Context context, String title, List<String> imageUrls) {
			 super(context);
			 this.title = title;
			 this.imageUrls = imageUrls;
		 }
	 }
}
