/*
 * Supplies business-circle names to a wheel picker by index, clamping indexes that run past the
 * end.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import com.lz.activity.changzhi.app.service.BussinessCicle;

import java.util.List;

public class BussinessCicleWheelAdapter implements WheelAdapter {
private List<BussinessCicle> cicles;

	public BussinessCicleWheelAdapter(List<BussinessCicle> cicles) {
		this.cicles = cicles;
	}

	@Override
	public int getItemsCount() {
		return cicles.size();
	}

	@Override
	public String getItem(int index) {
		// an index past the end falls back to the last item
		if(index>=cicles.size()){
			return cicles.get(cicles.size()-1).name;
		}else{
			return cicles.get(index).name;
		}
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

}
