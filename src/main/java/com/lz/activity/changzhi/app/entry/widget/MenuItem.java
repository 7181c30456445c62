/*
 * A menu cell that switches between two background resources and tracks which one is showing; it
 * starts in the normal state.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MenuItem extends LinearLayout {

	/**
	 * True after toNormal and false after toActive, so callers can check it before switching.
	 */
	private boolean isNormal = true;
	private int imgResid1;
	private int imgResid2;
	private int textResid;
	private int textColor1;
	private int textColor2;

	public MenuItem(Context context) {
		super(context);
	}

	public MenuItem(Context context, int imgResid1, int imgResid2, int textResid, int textColor1, int textColor2) {
		super(context);
		this.imgResid1 = imgResid1;
		this.imgResid2 = imgResid2;
		this.textResid = textResid;
		this.textColor1 = textColor1;
		this.textColor2 = textColor2;
		initItem(context);
	}
	
	private void initItem(Context context) {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		toNormal();
	}
	
	public void toNormal() {
		this.setBackgroundResource(imgResid1);
		isNormal = true;
	}

	/**
	 * Shows the second background; toNormal switches back to the first.
	 */
	public void toActive() {
		this.setBackgroundResource(imgResid2);
		isNormal = false;
	}
	
	public boolean isNormal() {
		return isNormal;
	}
}
