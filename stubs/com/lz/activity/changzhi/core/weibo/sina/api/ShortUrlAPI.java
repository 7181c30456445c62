// Stand-in for the Sina Weibo SDK's ShortUrlAPI: shorten answers {"urls":[{"url_short","url_long","result"}]}, the short
// form being http://url.example/ and a code made from the long URL (nothing serves it).
package com.lz.activity.changzhi.core.weibo.sina.api;

import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlAPI extends WeiboAPI {

	public ShortUrlAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void shorten(String[] urlLong, AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		JSONArray urls = new JSONArray();
		try {
			for (String url : urlLong) {
				urls.put(new JSONObject().put("url_short", "http://url.example/" + Integer.toString(url.hashCode() & 0x7fffffff, 36))
						.put("url_long", url).put("result", true));
			}
			listener.onComplete(new JSONObject().put("urls", urls).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
