/*
 * A View that owns a tab grid, a content grid and a list without adding them as children, and
 * paints them onto its own canvas after itself in that order, so later ones draw over earlier
 * ones.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

public class PaperView extends View{
	private GridView tab;
	private GridView content;
	private ListView list;
	public PaperView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);
	}
	public PaperView(Context context,AttributeSet attrs) {
		super(context, attrs);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);
	}
	public PaperView(Context context) {
		super(context);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tab.draw(canvas);
		content.draw(canvas);
		list.draw(canvas);
	}
}
