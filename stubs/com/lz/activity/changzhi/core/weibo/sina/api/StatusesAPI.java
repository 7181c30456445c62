// Stand-in for the Sina Weibo SDK's StatusesAPI: update/upload/repost keep the new status in WeiboAPI's in-memory store
// (an uploaded picture is copied to a temporary file, the service's copy) and answer it as JSON; userTimeline lists the
// stored statuses (whoever the screen name) as {"statuses":[...]}.
package com.lz.activity.changzhi.core.weibo.sina.api;

import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI extends WeiboAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, AsyncWeiboRunner.RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, AsyncWeiboRunner.RequestListener listener) {
		post(content, file, listener);
	}

	private void post(String content, String file, AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		String response;
		synchronized (STATUSES) {
			try {
				JSONObject status = newEntry(content);
				if (file != null) {
					// the service keeps its own copy of an uploaded picture (the app deletes its file after sending)
					File kept = File.createTempFile("weibo_upload", file.substring(Math.max(file.lastIndexOf('.'), 0)));
					Files.copy(new File(file).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
					String url = kept.toURI().toString();
					status.put("thumbnail_pic", url).put("bmiddle_pic", url).put("original_pic", url)
							.put("pic_urls", new JSONArray().put(new JSONObject().put("thumbnail_pic", url)));
				}
				status.put("reposts_count", 0).put("comments_count", 0);
				STATUSES.add(0, status);
				response = status.toString();
			} catch (JSONException | IOException e) {
				listener.onError(new WeiboException(e.getMessage()));
				return;
			}
		}
		// The listener runs on the calling thread before post returns, unlike the SDK, which
		// answers from a thread of its own.
		listener.onComplete(response);
	}

	/** Reposts status id with the text status; with BOTH the text is also kept as a comment on that status. */
	public void repost(long id, String status, WeiboAPI.COMMENTS_TYPE isComment, AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		String response;
		synchronized (STATUSES) {
			JSONObject original = findStatus(id);
			if (original == null) {
				listener.onError(new WeiboException("status " + id + " does not exist"));
				return;
			}
			try {
				JSONObject repost = newEntry(status).put("reposts_count", 0).put("comments_count", 0)
						.put("retweeted_status", original.optJSONObject("retweeted_status") != null
								? original.getJSONObject("retweeted_status") : original);
				original.put("reposts_count", original.optInt("reposts_count") + 1);
				if (isComment == COMMENTS_TYPE.BOTH) {
					COMMENTS.add(0, newEntry(status).put("status", original));
					original.put("comments_count", original.optInt("comments_count") + 1);
				}
				STATUSES.add(0, repost);
				response = repost.toString();
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
				return;
			}
		}
		listener.onComplete(response);
	}

	public void userTimeline(String screenName, long sinceId, long maxId, int count, int page, boolean baseApp,
			WeiboAPI.FEATURE feature, boolean trimUser, AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		String response;
		synchronized (STATUSES) {
			try {
				response = page("statuses", STATUSES, sinceId, maxId, count, page);
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
				return;
			}
		}
		listener.onComplete(response);
	}
}
