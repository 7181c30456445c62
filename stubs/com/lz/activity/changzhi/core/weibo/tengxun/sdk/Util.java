// Stand-in for the Tencent Weibo SDK's Util: the app's token preferences (ACCESS_TOKEN, EXPIRES_IN, OPEN_ID, ...) in one
// SharedPreferences file, a config with APP_KEY "0" / APP_KEY_SEC "" (no keys), and the last known network location.
package com.lz.activity.changzhi.core.weibo.tengxun.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Properties;

public class Util {

	private static final String PREFS = "tencent_weibo";

	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "");
		return config;
	}

	/** The last known network fix, or null when there is none or no permission. */
	public static Location getLocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "" when the key was never saved. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
