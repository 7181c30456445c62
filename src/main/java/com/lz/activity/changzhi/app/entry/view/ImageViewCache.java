/*
 * An ImageView that carries one boolean flag, isDefault, which starts true; the class itself never
 * reads it, so its meaning comes only from the callers that set and query it.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCache extends ImageView {
	private boolean isDefault = true;
	public ImageViewCache(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewCache(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCache(Context context) {
		super(context);
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	
}
