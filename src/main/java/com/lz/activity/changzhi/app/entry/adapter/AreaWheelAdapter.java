/*
 * Supplies the names of a District list to a wheel picker by index. The list must be non-null, and
 * the adapter reports 0 as its maximum length.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import com.lz.activity.changzhi.app.service.District;

import java.util.List;

public class AreaWheelAdapter implements WheelAdapter {
private List<District> areas;

	public AreaWheelAdapter(List<District> areas) {
		this.areas = areas;
	}

	@Override
	public int getItemsCount() {
		return areas.size();
	}

	@Override
	public String getItem(int index) {
		return areas.get(index).name;
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

	

}
