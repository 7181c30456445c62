/*
 * Runs an OAuth2 implicit-grant login in a WebView. onCreate loads the authorize page with the app
 * key from Util's config and response_type=token, and the WebViewClient watches each navigation.
 * When a navigation targets REDIRECT_URI, saveToken copies the token values from the URL fragment
 * into Util's shared persistent storage. The activity then finishes without loading the redirect
 * page.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;

/**
 * 未安装腾讯微博客户端（或版本不符）时的网页授权：打开授权页，跳到回调地址时从地址的 "#" 之后取出 token，
 * 按 SSO 授权同样的键保存（ACCESS_TOKEN、EXPIRES_IN、OPEN_ID、REFRESH_TOKEN、CLIENT_ID、AUTHORIZETIME）后关闭。
 */
public class WebViewAuthorActivity extends Activity {
	private static final String REDIRECT_URI = "http://www.redirect.example";
	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix test, so an address with a fragment or query after REDIRECT_URI
				// still matches. Returning true keeps the WebView from loading the redirect
				// address itself.
				if (url.startsWith(REDIRECT_URI)) {
					saveToken(url);
					finish();
					return true;
				}
				return false;
			}
		});
		String clientId = Util.getConfig().getProperty("APP_KEY");
		// The redirect address is encoded because it is a query value. clientId is appended as
		// read.
		webView.loadUrl(AUTHORIZE_URL + "?client_id=" + clientId + "&response_type=token&redirect_uri="
				+ Uri.encode(REDIRECT_URI));
	}

	/**
	 * 回调地址形如 REDIRECT_URI#access_token=..&expires_in=..&openid=..&refresh_token=..；没有 access_token 时不保存。
	 */
	private void saveToken(String url) {
		// getEncodedFragment keeps the percent-escapes, so the query parse below decodes each
		// value only once.
		String fragment = Uri.parse(url).getEncodedFragment();
		if (fragment == null) {
			return;
		}
		// Prefixing "?" turns the fragment into a query string that getQueryParameter can split.
		// For example, "access_token=a&openid=b" becomes "?access_token=a&openid=b", which yields
		// "a" and "b".
		Uri values = Uri.parse("?" + fragment);
		String token = values.getQueryParameter("access_token");
		// Without a token nothing is stored and earlier saved values stay. The caller still
		// finishes the activity.
		if (token == null || token.length() == 0) {
			return;
		}
		String expiresIn = values.getQueryParameter("expires_in");
		String openId = values.getQueryParameter("openid");
		String refreshToken = values.getQueryParameter("refresh_token");
		Util.saveSharePersistent(this, "ACCESS_TOKEN", token);
		// Missing values are saved as "0" or "" rather than skipped, so each key is overwritten on
		// every successful login.
		Util.saveSharePersistent(this, "EXPIRES_IN", expiresIn == null ? "0" : expiresIn);
		Util.saveSharePersistent(this, "OPEN_ID", openId == null ? "" : openId);
		Util.saveSharePersistent(this, "REFRESH_TOKEN", refreshToken == null ? "" : refreshToken);
		Util.saveSharePersistent(this, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
		// Stored in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
		Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView's native resources before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
