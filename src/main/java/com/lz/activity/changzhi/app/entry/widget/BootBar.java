/*
 * A ProgressBar subclass that adds no behaviour: its onDraw and its three constructors pass
 * straight to ProgressBar, so it draws exactly as a plain progress bar.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BootBar extends ProgressBar {

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public BootBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BootBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BootBar(Context context) {
		super(context);
	}
	
	
	
	
}
