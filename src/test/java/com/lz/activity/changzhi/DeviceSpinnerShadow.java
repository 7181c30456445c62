package com.lz.activity.changzhi;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * The host acting as a device does: a spinner (the cover flows) with an empty adapter selects
 * nothing and calls no OnItemSelectedListener, where Robolectric's shadow calls it at once. With
 * items, Robolectric's shadow runs as it is. Registered in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner spinner;

	@Filter(order = Filter.Order.AFTER)
	@Override
	protected void setSelection(int position) {
		// With no adapter or an empty one, the shadow's immediate listener call is skipped. The
		// listener stays silent, as on a device.
		if (spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0) {
			super.setSelection(position);
		}
	}
}
