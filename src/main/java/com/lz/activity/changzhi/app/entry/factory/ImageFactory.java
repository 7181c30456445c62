/*
 * Supplies the splash-screen bitmap from a fixed cached file and chooses the drawable ids for the
 * online/offline indicator and the network-type indicator. Status comes from ReadFactory and the
 * network name from AppNet. Apart from the eager singleton, the class keeps no state.
 */
package com.lz.activity.changzhi.app.entry.factory;

import android.graphics.Bitmap;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.HelperPicture;

import java.io.File;

/**
 * 获取模块图片的工厂类
 */
public class ImageFactory {

	private static ImageFactory instance = new ImageFactory();

	/**
	 * The path is fixed when the class loads, from FileDirProvider.CACHE.
	 */
	public static final String boot_image = FileDirProvider.CACHE + "/boot.png";

	private ImageFactory() {
	}

	public static ImageFactory getInstance() {
		return instance;
	}

	/**
	 * 获取开机画面的得到bitmap
	 * 
	 * @return bitmap，文件不存在或读取失败时为null
	 */
	public Bitmap getBootImage() {
		Bitmap bitmap = null;
		File bootImage = new File(boot_image);
		// A missing file or any exception during decoding yields null; exceptions are only
		// printed.
		try {
			if (bootImage.exists()) {
				bitmap = HelperPicture.getBtimap(bootImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取在线或离线的logo
	 */
	public int getReadStatusImageResId() {
		ReadStatus status = ReadFactory.getInstance().getStatus();
		// Any status other than online, including null, selects the offline drawable.
		return ReadStatus.online.equals(status) ? R.drawable.online
				: R.drawable.offline;
	}

	/**
	 * 获取连接网络的logo
	 * 
	 * @return 资源id，离线或未知网络时为-1
	 */
	public int getLinkedNetImageResId() {
		int result = -1;
		String net = AppNet.getLinkedNet();
		// While offline, the result is always -1. Otherwise CDMA_SERVER maps to the cdma drawable,
		// EVDO_SERVER to the evdo drawable, and any other value stays -1, which callers must check
		// before using the result as a resource id.
		if (!ReadStatus.offline.equals(ReadFactory.getInstance().getStatus())) {
			if (ServerURLProvider.CDMA_SERVER.equals(net)) {
				result = R.drawable.cdma;
			} else if (ServerURLProvider.EVDO_SERVER.equals(net)) {
				result = R.drawable.evdo;
			}
		}
		return result;
	}
}
