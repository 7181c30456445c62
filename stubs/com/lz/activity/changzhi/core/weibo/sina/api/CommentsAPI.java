// Stand-in for the Sina Weibo SDK's CommentsAPI: create keeps the comment in WeiboAPI's in-memory store, show lists the
// comments kept for one status as {"comments":[...]}.
package com.lz.activity.changzhi.core.weibo.sina.api;

import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAPI extends WeiboAPI {

	public CommentsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * commentOri is ignored here; with the Sina API it would also comment on the original status
	 * of a repost.
	 */
	public void create(String comment, long id, boolean commentOri, AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		String response;
		synchronized (STATUSES) {
			JSONObject status = findStatus(id);
			if (status == null) {
				listener.onError(new WeiboException("status " + id + " does not exist"));
				return;
			}
			try {
				JSONObject entry = newEntry(comment).put("status", status);
				status.put("comments_count", status.optInt("comments_count") + 1);
				COMMENTS.add(0, entry);
				response = entry.toString();
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
				return;
			}
		}
		listener.onComplete(response);
	}

	/**
	 * filter is ignored, so comments by any author are listed.
	 */
	public void show(Long id, Long sinceId, Long maxId, int count, int page, WeiboAPI.AUTHOR_FILTER filter,
			AsyncWeiboRunner.RequestListener listener) {
		if (!authorised(listener)) {
			return;
		}
		String response;
		synchronized (STATUSES) {
			List<JSONObject> ofStatus = new ArrayList<JSONObject>();
			for (JSONObject c : COMMENTS) {
				if (c.optJSONObject("status").optLong("id") == id) {
					ofStatus.add(c);
				}
			}
			try {
				response = page("comments", ofStatus, sinceId, maxId, count, page);
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
				return;
			}
		}
		listener.onComplete(response);
	}
}
