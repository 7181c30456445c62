/*
 * Package-private contract for adapters that accept new or additional data.
 */
package com.lz.activity.changzhi.app.entry.adapter;

interface ListViewRefreshData {

	// 用于添加新数据
	public void addFresh(Object obj);
	
	// 用于添加更多的数据
	public void addMore(Object obj);
}
