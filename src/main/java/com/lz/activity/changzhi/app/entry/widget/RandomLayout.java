/*
 * A LinearLayout subclass that has only the code-built context constructor.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class RandomLayout extends LinearLayout {

	public RandomLayout(Context context) {
		super(context);
	}

}
