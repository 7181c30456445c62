/*
 * Builds a horizontal button with an icon and a black label. It shows the second icon and blue
 * text while pressed and restores both on release.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

public class WidgetButton extends LinearLayout {
	
	ImageView image;
	TextView text;
	public int imageRes1, imageRes2;
	public String textRes;
	/**
	 * This constructor adds no children, so image and text stay null. Touch handling needs the
	 * four-argument constructor.
	 */
	public WidgetButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WidgetButton(Context context, int imageRes1, int imageRes2, String textRes) {
		super(context);
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		image = new ImageView(context);
		image.setImageResource(imageRes1);
		// The icon is a square whose side is 2% of the screen height. On a 1920 px screen that is
		// 38.4, truncated to 38 px.
		addView(image, (int)(Resolution.getInstance().getScreenHeight()*.02), (int)(Resolution.getInstance().getScreenHeight()*.02));
		text = new TextView(context);
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.local_off));
		text.setTextColor(0xFF000000);
		text.setText(textRes);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 8;
		addView(text, lp);
		this.imageRes1 = imageRes1;
		this.imageRes2 = imageRes2;
		this.textRes = textRes;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			image.setImageResource(imageRes2);
			text.setTextColor(0xFF0000FF);
		} else if(event.getAction()==MotionEvent.ACTION_UP) {
			image.setImageResource(imageRes1);
			text.setTextColor(0xFF000000);
		}
		// Returns the superclass result, so normal click handling still runs after the visual
		// swap.
		return super.onTouchEvent(event);
	}
}
