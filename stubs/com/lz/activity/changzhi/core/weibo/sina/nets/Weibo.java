// Stand-in for the Sina Weibo SDK's Weibo (OAuth2 entry point): authorize grants a token at once, without a dialog or a
// network, by calling the listener's onComplete with a Bundle holding access_token, expires_in (seconds) and uid.
package com.lz.activity.changzhi.core.weibo.sina.nets;

import android.app.Activity;
import android.os.Bundle;

public class Weibo {

	public static boolean isWifi = false;

	private static Weibo instance;

	/**
	 * Ignores appKey and redirectUrl, which the SDK keeps.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "sina-" + Long.toHexString(System.currentTimeMillis()));
		values.putString("expires_in", "2592000");
		values.putString("uid", "10001");
		listener.onComplete(values);
	}
}
