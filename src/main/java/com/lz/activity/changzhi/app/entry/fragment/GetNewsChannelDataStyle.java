/*
 * Modes for fetching channel news: initial list, refresh, and load more.
 */
package com.lz.activity.changzhi.app.entry.fragment;

public enum GetNewsChannelDataStyle{
//	获取新闻栏目list
	channel_List,
//	刷新
	channel_refresh,
//	loadmore
	channel_LoadMore;
}
