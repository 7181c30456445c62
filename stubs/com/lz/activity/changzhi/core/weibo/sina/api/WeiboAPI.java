// Stand-in for the Sina Weibo SDK's WeiboAPI base class. It holds the stand-ins' shared in-memory store: what was posted
// (update/upload/repost) and commented, listed back by userTimeline and comments.show. Answers go to the caller's
// RequestListener at once, on the calling thread; without a valid token the listener gets onError.
// JSON shapes handed back (newest first):
//   status : {"id","idstr","created_at":"EEE MMM dd HH:mm:ss Z yyyy" (Locale.US),"text","source","reposts_count",
//             "comments_count","user":{"name","screen_name","profile_image_url","verified"},
//             picture posts also "thumbnail_pic","bmiddle_pic","original_pic" (file: URL) and "pic_urls":[{"thumbnail_pic"}],
//             reposts also "retweeted_status":{status}}
//   comment: {"id","idstr","created_at","text","source","user":{...},"status":{status}}
//   lists  : {"statuses":[status...],"total_number"} and {"comments":[comment...],"total_number"}
package com.lz.activity.changzhi.core.weibo.sina.api;

import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboAPI {

	public enum COMMENTS_TYPE { NONE, BOTH }

	public enum FEATURE { ALL }

	public enum AUTHOR_FILTER { ALL }

	static final List<JSONObject> STATUSES = new ArrayList<JSONObject>();
	static final List<JSONObject> COMMENTS = new ArrayList<JSONObject>();
	private static long lastId = 3500000000000000L;

	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** False (and onError) when there is no valid token, as the service refuses such calls. */
	boolean authorised(AsyncWeiboRunner.RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return false;
		}
		return true;
	}

	static JSONObject newEntry(String text) throws JSONException {
		long id = ++lastId;
		JSONObject user = new JSONObject().put("name", "我").put("screen_name", "我").put("profile_image_url", "")
				.put("verified", false);
		return new JSONObject().put("id", id).put("idstr", String.valueOf(id))
				.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()))
				.put("text", text).put("source", "本机").put("user", user);
	}

	static JSONObject findStatus(long id) {
		for (JSONObject s : STATUSES) {
			if (s.optLong("id") == id) {
				return s;
			}
		}
		return null;
	}

	/** Entries with since_id < id <= max_id (0 = no bound), page (from 1) of count, as {key:[...],"total_number"}. */
	static String page(String key, List<JSONObject> entries, long sinceId, long maxId, int count, int page)
			throws JSONException {
		List<JSONObject> matched = new ArrayList<JSONObject>();
		for (JSONObject e : entries) {
			long id = e.optLong("id");
			if ((sinceId == 0 || id > sinceId) && (maxId == 0 || id <= maxId)) {
				matched.add(e);
			}
		}
		JSONArray array = new JSONArray();
		int from = Math.max(page - 1, 0) * count;
		for (int i = from; i < matched.size() && i < from + count; i++) {
			array.put(matched.get(i));
		}
		return new JSONObject().put(key, array).put("total_number", matched.size()).toString();
	}
}
