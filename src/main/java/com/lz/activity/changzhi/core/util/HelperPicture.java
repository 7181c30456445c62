package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读取：assets、本地文件和网络地址，失败时返回null
 */
public class HelperPicture {

	/** 读取assets中的图片 */
	public static Bitmap getAssertImage(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	/** 本地路径或http地址 */
	public static Bitmap getBtimap(String path) {
		if (path == null) {
			return null;
		}
		// The scheme is checked on the trimmed path. MalformedURLException is an IOException, so a
		// bad URL also yields null.
		if (path.trim().startsWith("http://") || path.trim().startsWith("https://")) {
			try {
				return getBtimap(new URL(path.trim()));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBtimap(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 下载网络图片 */
	public static Bitmap getBtimap(URL url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			is = conn.getInputStream();
			// Waits at most 10000 ms to connect and 20000 ms for each read. The stream and the
			// connection are released in finally even when decoding returns null.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
