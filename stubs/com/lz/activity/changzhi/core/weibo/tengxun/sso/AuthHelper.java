// Stand-in for the Tencent Weibo SDK's SSO AuthHelper: auth grants a token at once (no weibo client, no network) by calling
// the registered listener's onAuthPassed; the app's listener then saves it through Util. Nothing happens after unregister.
package com.lz.activity.changzhi.core.weibo.tengxun.sso;

import android.content.Context;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(Context context, String name) {
		OnAuthListener current = listener;
		if (current == null) {
			return;
		}
		WeiboToken token = new WeiboToken();
		token.accessToken = "qq-" + Long.toHexString(System.currentTimeMillis());
		token.expiresIn = 604800;
		token.openID = "openid-10001";
		token.refreshToken = "";
		current.onAuthPassed(name, token);
	}
}
