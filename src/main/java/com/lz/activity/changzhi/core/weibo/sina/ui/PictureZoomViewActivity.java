/*
 * Shows one image full screen, loaded from the "url" intent extra. onCreate starts ImageViewAsy,
 * which checks connectivity first; when offline it shows an empty PictureRoomViewScroll and
 * cancels itself. In the background the image comes from the shared cache pool keyed by the URL,
 * or else from a file under FileDirProvider.PAPER_LOGO_CACHE, which is downloaded first if it is
 * absent. onPostExecute puts the bitmap into a PictureRoomViewScroll, and a tap on that view
 * finishes the activity.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.webkit.PictureRoomViewScroll;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

public class PictureZoomViewActivity extends Activity implements View.OnClickListener {
	 private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 context = this;
			LinearLayout list = new LinearLayout(context);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// Without a "url" extra no task runs and no content view is ever set, so the screen
			// stays blank.
			if (getIntent().getStringExtra("url") != null) {
				new ImageViewAsy().execute(getIntent().getStringExtra("url"));
			}
	}

	/**
	 * Progress dialog lifetime is tied to this task: it is shown in onPreExecute and closed either
	 * there, when offline, or in onPostExecute.
	 */
	private class ImageViewAsy extends AsyncTask<String, Integer, Bitmap> {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PictureZoomViewActivity.this);
			progressDialog.setMessage("正在努力加载……");
			progressDialog.show();
			// Cancelling here keeps doInBackground from doing network work, and the empty scroll
			// view still lets a tap close the screen.
			if (!Helpers.isWireStateNoTip(context)) {
				ToastTools.showToast(context, R.string.loadServiceDatasError);
				progressDialog.dismiss();
				PictureRoomViewScroll detail = new PictureRoomViewScroll(context, null, null);
				setContentView(detail);
				detail.setOnClickListener(PictureZoomViewActivity.this);
				cancel(true);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			Drawable cachedraw = (Drawable) ((CacheManager) InstanceFactory.getInstance()
					.getInstance(DefaultCacheManager.class)).getCachePool().get(params[0].toString());
			if (cachedraw != null) {
				bitmap = ((BitmapDrawable) cachedraw).getBitmap();
			} else {
				File f = null;
				try {
					// The file name is the text after the last slash, so for example
					// ".../img/a.jpg" is stored as "a.jpg"; two URLs ending in the same name share
					// one file.
					String imgName = params[0].toString().substring(params[0].toString().lastIndexOf("/") + 1,
							params[0].toString().length());
					f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
					if (!f.exists()) {
						InputStream in = new URL(params[0].toString()).openStream();
						if (!f.exists()) {
							if (in != null) {
								f = new File(f.getPath());
								Helpers.createNewFile(f);
								OutputStream out = new FileOutputStream(f);
								// Copies the stream in 1024-byte chunks until read returns 0 or
								// -1.
								byte buf[] = new byte[1024];
								int i = 0;
								while ((i = in.read(buf)) > 0) {
									out.write(buf, 0, i);
								}
								if (in != null)
									in.close();
								if (out != null)
									out.close();
							}
						}
						if (in != null)
							in.close();
						// If the download left no file, there is nothing to decode, so the task
						// returns null.
						if (!f.exists()) {
							return null;
						}
					}
					SoftReference<Bitmap> bitmap1 = new SoftReference<Bitmap>(HelperPicture.getBtimap(f));
					// A file that cannot be decoded is deleted, so the next attempt downloads it
					// again instead of reusing a bad copy.
					if (bitmap1.get() == null) {
						if (f.exists())
							f.delete();
					} else {
						bitmap = bitmap1.get();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (f != null && f.exists())
						f.delete();
				} catch (ConnectionException e) {
					e.printStackTrace();
					if (f != null && f.exists())
						f.delete();
				} catch (Exception e) {
					if (f != null && f.exists())
						f.delete();
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			// A null result closes the dialog and leaves the screen without a content view.
			if (result != null) {
				ImageView image = new ImageView(context);
				image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				PictureRoomViewScroll detail = new PictureRoomViewScroll(context, result, image);
				setContentView(detail);
				detail.setOnClickListener(PictureZoomViewActivity.this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Requests garbage collection before finishing, to release the large bitmap.
		System.gc();
		finish();
	}
}
