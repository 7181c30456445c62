/*
 * Stores a Sina Weibo OAuth token and its expiry time in one private SharedPreferences file under
 * the keys token and expiresTime. keepAccessToken writes both keys, readAccessToken rebuilds a
 * token from them, and clear wipes the file.
 */
package com.lz.activity.changzhi.core.weibo.sina.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;

/**
 * 新浪微博授权 token 的保存与读取（SharedPreferences）。
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * 保存 token 及其过期时间。
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Both values go in one editor, so they are saved together; commit writes synchronously,
		// so a read straight after sees them.
		pref.edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/**
	 * 清空保存的 token。
	 */
	public static void clear(Context context) {
		// Clears every key in this preferences file, not only the two token keys.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 读取保存的 token；从未保存时得到一个无效的 token（isSessionValid 为 false）。
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(pref.getString("token", ""));
		// The defaults apply when nothing has been saved or after clear.
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
