/*
 * Holders implement onItemClick to handle a tap on their item.
 */
package com.lz.activity.changzhi.app.entry.adapter;

/**
 * 版面列表Item对应的Holder接口
 * */
public interface BaseHoloer {
	public void onItemClick();
}
