/*
 * Lays out bottom menu items side by side, each a quarter of 92% of the screen width wide and as
 * tall as the bar.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.core.util.Resolution;

public class MenusBottom extends LinearLayout{

	private static int menuCount = 4;
	
	public static double menuRatio = 0.92; 
	
	private MenuItem[] items;
	
	public MenusBottom(Context context) {
		super(context);
	}
	
	public MenusBottom(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setMenuItems(MenuItem[] items){	
		this.items = items;
		init();
	}
	
	private void init(){
		for(MenuItem item : items){		
			
			// The cast applies to the product before the integer division: at 720 pixels,
			// (int)662.4 = 662, and 662/4 = 165 pixels per item. items must be non-null here.
			addView(item,(int)(Resolution.getInstance().getScreenWidth()*menuRatio)/menuCount, LayoutParams.FILL_PARENT);
		}
	}
}
