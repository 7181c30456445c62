/*
 * Two static helpers for sharing: one asks PackageManager whether the package in WX_PACKAGE is
 * installed, and the other turns a Bitmap into PNG bytes.
 */
package com.lz.activity.changzhi.core.weibo.wxmm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的小工具：检查微信是否安装，图片转字节（缩略图 thumbData）。
 */
public class CheckWxMMUtil {
	private static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * 本机装有微信时返回 true。
	 */
	public static boolean checkAppIsExists(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the next line means the package exists.
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 图片压成 PNG 字节；needRecycle 为 true 时之后回收图片。
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect. Recycling must wait until compress
		// has read the pixels.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
			// above.
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
