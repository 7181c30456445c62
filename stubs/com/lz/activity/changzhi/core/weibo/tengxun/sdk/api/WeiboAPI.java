// Stand-in for the Tencent Weibo SDK's WeiboAPI. It keeps what is posted in an in-memory store shared with TimeLineAPI:
// addWeibo/addPic add a post, reAddWeibo (repost) and comment add a reply to post reid; reList lists the replies of a post.
// The answer reaches the HttpCallback on the main thread as a ModelResult whose getObj() is the JSON answer;
// without an access token it is a failed, expired result.
// Post/reply JSON (info entries): {"id","timestamp" (s),"text","origtext","nick","name","from","head":"","count",
//   "mcount","isvip":0} and, for reposts, "source":{the reposted post}.
// Lists: {"ret":0,"data":{"hasnext" (1 = more remain),"info":[...] newest first,"timestamp","totalnum","user":{name:nick}}};
// pageflag 0 = first page, 1 = older than the anchor id, 2 = newer than it.
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPI {

	static final String NICK = "我";
	static final List<JSONObject> POSTS = new ArrayList<JSONObject>();
	/** Replies (reposts and comments), each with the id of its post under "rootid". */
	static final List<JSONObject> REPLIES = new ArrayList<JSONObject>();
	private static long lastId = 300000000000000L;

	private String accessToken;

	public WeiboAPI(AccountModel account) {
		this.accessToken = account.getAccessToken();
	}

	WeiboAPI(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * longitude and latitude are ignored here, so a post carries no place; the SDK sends them with
	 * the post.
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Object cls, int resultType) {
		post(content, 0, false, callback);
	}

	/**
	 * pic is ignored: only the text is stored, whereas the SDK's addPic uploads the picture with
	 * it.
	 */
	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncflag, int compatibleflag, HttpCallback callback, Object cls, int resultType) {
		post(content, 0, false, callback);
	}

	public void reAddWeibo(Context context, String content, String format, double longitude, double latitude, long reid,
			HttpCallback callback, Object cls, int resultType) {
		post(content, reid, false, callback);
	}

	public void comment(Context context, String content, String format, double longitude, double latitude, long reid,
			HttpCallback callback, Object cls, int resultType) {
		post(content, reid, true, callback);
	}

	public void reList(Context context, String format, int flag, long rootid, int pageflag, long pagetime, int reqnum,
			long twitterid, HttpCallback callback, Object cls, int resultType) {
		synchronized (POSTS) {
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject reply : REPLIES) {
				if (reply.optLong("rootid") == rootid) {
					replies.add(reply);
				}
			}
			list(replies, null, pageflag, twitterid, reqnum, callback);
		}
	}

	/** reid 0: a new post; else a repost (comment false) or a comment of post reid. */
	private void post(String content, long reid, boolean comment, HttpCallback callback) {
		if (!authorised(callback)) {
			return;
		}
		synchronized (POSTS) {
			try {
				long id = ++lastId;
				long now = System.currentTimeMillis() / 1000;
				JSONObject entry = new JSONObject().put("id", id).put("timestamp", now).put("text", content)
						.put("origtext", content).put("nick", NICK).put("name", NICK).put("from", "本机").put("head", "")
						.put("count", 0).put("mcount", 0).put("isvip", 0);
				if (reid != 0) {
					JSONObject root = null;
					for (JSONObject p : POSTS) {
						if (p.optLong("id") == reid) {
							root = p;
						}
					}
					if (root == null) {
						answer(callback, new ModelResult(false, false, "weibo " + reid + " does not exist", null));
						return;
					}
					root.put(comment ? "mcount" : "count", root.optInt(comment ? "mcount" : "count") + 1);
					REPLIES.add(0, new JSONObject(entry.toString()).put("rootid", reid));
					if (!comment) {
						POSTS.add(0, entry.put("source", root));
					}
				} else {
					POSTS.add(0, entry);
				}
				JSONObject data = new JSONObject().put("id", String.valueOf(id)).put("time", now);
				answer(callback, new ModelResult(true, false, "ok", new JSONObject().put("ret", 0).put("errcode", 0)
						.put("msg", "ok").put("data", data)));
			} catch (JSONException e) {
				answer(callback, new ModelResult(false, false, e.getMessage(), null));
			}
		}
	}

	/** Answers one page of entries (newest first) in the list shape above. */
	void list(List<JSONObject> entries, String name, int pageflag, long anchorId, int reqnum, HttpCallback callback) {
		if (!authorised(callback)) {
			return;
		}
		try {
			JSONArray info = new JSONArray();
			int matched = 0;
			for (JSONObject e : entries) {
				long id = e.optLong("id");
				if (pageflag == 0 || (pageflag == 1 && id < anchorId) || (pageflag == 2 && id > anchorId)) {
					if (matched++ < reqnum) {
						info.put(e);
					}
				}
			}
			JSONObject data = new JSONObject().put("hasnext", matched > reqnum ? 1 : 0).put("info", info)
					.put("timestamp", System.currentTimeMillis() / 1000).put("totalnum", info.length())
					.put("user", new JSONObject().put(name == null ? NICK : name, NICK));
			answer(callback, new ModelResult(true, false, "ok", new JSONObject().put("ret", 0).put("errcode", 0)
					.put("msg", "ok").put("data", data)));
		} catch (JSONException e) {
			answer(callback, new ModelResult(false, false, e.getMessage(), null));
		}
	}

	private boolean authorised(HttpCallback callback) {
		if (accessToken == null || accessToken.length() == 0) {
			answer(callback, new ModelResult(false, true, "access token missing", null));
			return false;
		}
		return true;
	}

	private static void answer(final HttpCallback callback, final ModelResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
