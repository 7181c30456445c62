package com.lz.activity.changzhi.core.weibo.tengxun.sdk.model;

import java.util.List;

/**
 * 腾讯微博时间线或评论列表的一页（返回 JSON 的 "data"）。
 */
public class QQUserTimeLineData {
	/** 1 表示还有更多 */
	public int hasnext;
	/** 本页微博，无数据时为 null */
	public List<QQUserTimeLineInfo> info;
	/** 服务器时间（秒） */
	public long timestamp;
	/** 本页条数 */
	public int totalnum;
	/** 所查用户的昵称 */
	public String user;

	/**
	 * The fields are public and filled directly, and this leaves them at their defaults.
	 */
	public QQUserTimeLineData() {
	}
}
