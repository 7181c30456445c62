/*
 * Draws a bottom bar of four equal cells in the order favourite, search, download and more. Each
 * cell wraps an ImageView in two nested LinearLayouts. Tapping a cell's inner layout resets every
 * cell's inner layout to light gray. It then gives the tapped one the pressed drawable and calls
 * the matching BottomDelegate method if a delegate is set. reDraw clears the highlight without any
 * callback.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

public class ToolbarBottom extends LinearLayout {
	private BottomDelegate delegate;

	/**
	 * Each callback fires after the highlight has changed. With no delegate set, a tap only
	 * changes the highlight.
	 */
	public interface BottomDelegate {
		void onFavouriteClick();
		void onSearchClick();
		void onDownloadClick();
		void onMoreClick();
	}
	private ImageView favourite;
	private ImageView download;
	private ImageView search;
	private ImageView more;
	private List<ImageView> childs = new ArrayList<ImageView>();
	public ToolbarBottom(Context context) {
		super(context);
		init(context);
	}

	public ToolbarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setDelegate(BottomDelegate delegate) {
		this.delegate = delegate;
	}
	/**
	 * Field initializers run before the constructor body, so paddingLength is already 6 and childs
	 * already exists when init is called.
	 */
	private int paddingLength = 6;
	private void init(Context context) {
		setBackgroundResource(R.drawable.cz_bottombar);
		setGravity(Gravity.CENTER);
		
		favourite = new ImageView(context);
		// Adds 5 px above and below the icon, and the outer cell adds a further 6 px on every
		// side.
		favourite.setPadding(0,5,0,5);
		LinearLayout l1 = new LinearLayout(context);
		l1.setGravity(Gravity.CENTER);
		l1.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l01 = new LinearLayout(context);
		l01.setGravity(Gravity.CENTER);
		l01.addView(favourite);
		// The background change is made on l01, the ImageView's direct parent, not on the outer
		// l1.
		l01.setOnClickListener(new OnClickListener() {//收藏
			
			@Override
			public void onClick(View v) {
				for (ImageView iv : childs) {
					((ViewGroup)iv.getParent()).setBackgroundColor(Color.rgb(238, 238, 238));
				}
				((ViewGroup)favourite.getParent()).setBackgroundResource(R.drawable.ic_pressed);
				if(delegate!=null)
					delegate.onFavouriteClick();
			}
		});
		l1.addView(l01,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Each cell asks for a quarter of the screen width with weight 1. On a 1080 px screen that
		// is 270 px each, and any leftover space is split evenly.
		addView(l1,new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth()/4,LayoutParams.MATCH_PARENT, 1));
		
		search = new ImageView(context);
		search.setPadding(0,5,0,5);
		LinearLayout l2 = new LinearLayout(context);
		l2.setGravity(Gravity.CENTER);
		l2.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l02 = new LinearLayout(context);
		l02.setGravity(Gravity.CENTER);
		l02.addView(search);
		l02.setOnClickListener(new OnClickListener() {//搜索
			
			@Override
			public void onClick(View v) {
				for (ImageView iv : childs) {
					((ViewGroup)iv.getParent()).setBackgroundColor(Color.rgb(238, 238, 238));
				}
				((ViewGroup)search.getParent()).setBackgroundResource(R.drawable.ic_pressed);
				if(delegate!=null)
					delegate.onSearchClick();
			}
		});
		l2.addView(l02,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(l2,new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth()/4,LayoutParams.MATCH_PARENT, 1));
		
		
		download = new ImageView(context);
		download.setPadding(0,5,0,5);
		LinearLayout l3 = new LinearLayout(context);
		l3.setGravity(Gravity.CENTER);
		l3.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l03 = new LinearLayout(context);
		l03.setGravity(Gravity.CENTER);
		l03.addView(download);
		l03.setOnClickListener(new OnClickListener() {//下载
			
			@Override
			public void onClick(View v) {
				for (ImageView iv : childs) {
					((ViewGroup)iv.getParent()).setBackgroundColor(Color.rgb(238, 238, 238));
				}
				((ViewGroup)download.getParent()).setBackgroundResource(R.drawable.ic_pressed);
				if(delegate!=null)
					delegate.onDownloadClick();
			}
		});
		l3.addView(l03,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(l3,new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth()/4,LayoutParams.MATCH_PARENT, 1));
		
		more = new ImageView(context);
		more.setPadding(0,5,0,5);
		LinearLayout l4 = new LinearLayout(context);
		l4.setGravity(Gravity.CENTER);
		l4.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l04 = new LinearLayout(context);
		l04.setGravity(Gravity.CENTER);
		l04.addView(more);
		l04.setOnClickListener(new OnClickListener() {//更多
			
			@Override
			public void onClick(View v) {
				for (ImageView iv : childs) {
					((ViewGroup)iv.getParent()).setBackgroundColor(Color.rgb(238, 238, 238));
				}
				((ViewGroup)more.getParent()).setBackgroundResource(R.drawable.ic_pressed);
				if(delegate!=null)
					delegate.onMoreClick();
			}
		});
		l4.addView(l04,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(l4,new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth()/4,LayoutParams.MATCH_PARENT, 1));
		
		// The list order differs from the on-screen order. It is only iterated to reset every
		// cell, so the order does not matter.
		childs.add(favourite);
		childs.add(more);
		childs.add(search);
		childs.add(download);
	}
	
	/**
	 * Returns all four inner layouts to light gray, leaving no cell highlighted, and notifies no
	 * delegate.
	 */
	public void reDraw(){
		 for(ImageView iv:childs){
			 ((ViewGroup)iv.getParent()).setBackgroundColor(Color.rgb(238, 238, 238));
		 }
	}
	
}
