/*
 * Receives an image loaded in the background, together with its URL.
 */
package com.lz.activity.changzhi.core.util;

import android.graphics.drawable.Drawable;

public interface ImageCallback {  
    public void imageLoaded(Drawable imageDrawable,String imageUrl);  
}
