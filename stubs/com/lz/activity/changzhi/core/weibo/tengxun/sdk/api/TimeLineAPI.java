// Stand-in for the Tencent Weibo SDK's TimeLineAPI: getUserTimeLine lists the posts kept by the stand-in WeiboAPI (whoever
// the name), in WeiboAPI's list shape, with "user" holding the asked name.
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.api;

import android.content.Context;

import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;

public class TimeLineAPI {

	private final WeiboAPI api;

	private TimeLineAPI(String accessToken) {
		api = new WeiboAPI(accessToken);
	}

	public static TimeLineAPI getInstance(String accessToken) {
		return new TimeLineAPI(accessToken);
	}

	public void getUserTimeLine(Context context, int pageflag, long pagetime, int reqnum, long lastid, String name,
			Object fopenid, int type, int contenttype, String format, HttpCallback callback, Object cls, int resultType) {
		synchronized (WeiboAPI.POSTS) {
			api.list(WeiboAPI.POSTS, name, pageflag, lastid, reqnum, callback);
		}
	}
}
