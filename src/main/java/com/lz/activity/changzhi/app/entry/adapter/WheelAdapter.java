/*
 * Contract for wheel items: the item count, the text at an index, and a maximum length.
 */
package com.lz.activity.changzhi.app.entry.adapter;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
