/*
 * Plain holder for a paper's web address, name and logo drawable.
 */
package com.lz.activity.changzhi.core.db.bean;

import android.graphics.drawable.Drawable;

public class MicroPaper {

	public String webUrl;
	public String name;
	public Drawable logo;

}
