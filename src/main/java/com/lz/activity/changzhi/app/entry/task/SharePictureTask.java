/*
 * Finds and caches a picture to share. params[1] is either an http URL used as is, or an id
 * resolved through WeiboSharePicLogic to a Paper whose logo path is used. The image is downloaded
 * into the paper logo cache under its last path segment unless it is already there. With no
 * callback, onPostExecute shows the image in the share_picture view of the calling activity and
 * sends a what-10 message with the path to its WeiboBaseActivity handler, falling back to a
 * default background. With a callback in params[2], only the path is handed to it.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.logic.WeiboSharePicLogic;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

public class SharePictureTask extends AsyncTask<Object, Integer, File> {

	private Context context;
	private String plateId = null;
	private GetNewsSharePicture.AfterGetNewsSharePicture aftergetPath = null;
	

	@Override
	protected File doInBackground(Object... params) {
		context = (Context) params[0];
		plateId = (String) params[1];

		// The callback is optional; when it is absent, the context must be a WeiboBaseActivity for
		// onPostExecute to work.
		if (params.length > 2) {
			aftergetPath = (GetNewsSharePicture.AfterGetNewsSharePicture) params[2];
		}

		String picPath = null;

		if (plateId == null) {
			return null;
		} else {
			// 传入的已是图片地址时直接使用
			if (plateId.startsWith("http://")) {
				picPath = plateId;
			} else {

				ArrayList<String> netParam = new ArrayList<String>();
				netParam.add(plateId);
				Map<String, Object> picData = (Map<String, Object>) WeiboSharePicLogic
						.getInstance().logic(context, netParam);

				if (picData != null) {

					if (picData.get("product") != null) {

						if (((Paper) picData.get("product")).getLogoPath() != null) {
							picPath = ((Paper) picData.get("product"))
									.getLogoPath();
						}

					}

				}

			}
			
			if (picPath == null) {
				return null;
			}

			// The cache file name is everything after the last slash, e.g. ".../logo/p12.png"
			// becomes "p12.png", so different URLs sharing a file name map to the same cache file.
			String imgName = picPath.substring(picPath.lastIndexOf("/") + 1,
					picPath.length());

			File file = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);

			// An existing cache file is returned without any network request.
			if (!file.exists()) {

				ConnectionManager connectionManager = DefaultConnectionManager
						.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
				ConnectionHandler connHandler = (ConnectionHandler) connectionManager
						.getConnectionHandler();

				InputStream in = null;
				OutputStream out = null;

				try {
					in = connHandler.sendRequest(picPath);

					if (!file.exists() && in != null) {

						File dest = new File(file.getPath());
						Helpers.createNewFile(dest);
						out = new FileOutputStream(dest);
						byte[] buf = new byte[1024];
						int i;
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

				} catch (ConnectionException e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}

				}

			}

			return file;

		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (aftergetPath == null) {
			// The existence check covers downloads that failed or never wrote the file, which
			// still return a File object.
			if (result != null && result.exists()) {
				ImageView imageView = ((ImageView) ((Activity) context)
						.findViewById(R.id.share_picture));
				imageView.setImageDrawable(getBitmap(result.getPath()));

				Message msgMessage = new Message();
				msgMessage.what = 10;
				msgMessage.obj = result.getPath();
				((WeiboBaseActivity) context).dealHandler().sendMessage(
						msgMessage);
			} else {
				((ImageView) ((Activity) context)
						.findViewById(R.id.share_picture))
						.setBackgroundResource(R.drawable.share_picture);
			}
		} else {
			if (result != null && result.exists()) {
				aftergetPath.deal(result.getPath());
			}
		}
	}

	/**
	 * Returns null when the file does not exist; otherwise it wraps the decoded bitmap in a
	 * drawable.
	 */
	Drawable getBitmap(String imagePath) {
		File file = new File(imagePath);
		Drawable dr = null;
		if (file.exists()) {
			Bitmap pic = HelperPicture.getBtimap(imagePath);
			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(pic);
			dr = new BitmapDrawable(softBitmap.get());
		}

		return dr;
	}

}
