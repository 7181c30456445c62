/*
 * Layout that pairs a MyGallery with a ScrollPageAdvertment strip. Every constructor runs init,
 * which links the gallery to the strip and adds the gallery first, so the strip is drawn on top.
 * setAdsParams must be called separately to pin the strip to the bottom edge.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.view.ScrollPageAdvertment;

public class MyGalleryParent extends RelativeLayout
{

	private ScrollPageAdvertment ads;
	private MyGallery gallery;

	public ScrollPageAdvertment getAds()
	{
		return ads;
	}

	/**
	 * Only replaces the field; the strip already added as a child stays in the layout.
	 */
	public void setAds(ScrollPageAdvertment ads)
	{
		this.ads = ads;
	}

	public MyGallery getGallery()
	{
		return gallery;
	}

	public void setGallery(MyGallery gallery)
	{
		this.gallery = gallery;
	}

	public MyGalleryParent(Context context)
	{
		super(context);
		init(context);

	}

	public MyGalleryParent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MyGalleryParent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context)
	{
		ads = new ScrollPageAdvertment(context);
		gallery = new MyGallery(context,ads);
		addView(gallery);
		addView(ads);
	}

	/**
	 * Gives the strip full width and a height from a dimension resource, aligns it to the parent's
	 * bottom and right-aligns its content vertically centred.
	 */
	public void setAdsParams(Context context)
	{
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) context
				.getResources().getDimension(R.dimen.twentyfive));

		 p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 
	
		 ads.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		ads.setLayoutParams(p);
	}

}
