/*
 * Shows a detail page (title, body text, date and an optional image) inflated from a layout and
 * overlaid inside a container supplied by the caller. After construction, addView appends the page
 * and hides every earlier child of the container. The back button shows those children again and
 * removes the page. The container is shared state, and both steps rely on the page being its last
 * child.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

public class FlashDetailView {
	
	Context		context;
	
	ViewGroup 		container;
	
	View 			childView;
	
	TextView		titleView;
	
	TextView		contentsView;
	
	TextView		dateView;
	
	ImageView		imageView;
	
	RelativeLayout	topLayout;
	
	Drawable		image;
	
	String			title;
	
	String			contents;
	
	String			date;

	public FlashDetailView(String title,String contents,String date,ViewGroup container,Context context){
		this.title		 = title;
		this.contents 	 = contents;
		this.date  		 = date;
		this.container   = container;
		this.context 	 = context;
		init();
	}

	private void init(){
		childView 	  = View.inflate(context, R.layout.flash_detail, null);
		titleView 	  = (TextView)childView.findViewById(R.id.title);
		contentsView   = (TextView)childView.findViewById(R.id.content);
		dateView 	  = (TextView)childView.findViewById(R.id.date);	
		imageView 	  = (ImageView)childView.findViewById(R.id.image);
		topLayout 	  = (RelativeLayout)childView.findViewById(R.id.flash_top_bar);
		// The top bar is 9.3% of screen height; a 1280-pixel screen gives (int)119.04 = 119
		// pixels.
		LinearLayout.LayoutParams lp    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenHeight()*0.093));
		topLayout.setLayoutParams(lp);
		
		titleView.setText(title);
		contentsView.setText(contents);
		dateView.setText(date);
		
		Button backBtn = (Button)childView.findViewById(R.id.contentBack);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop stops one short of the child count, so the last child, expected to be
				// this page, is left alone until it is removed.
				for(int i = 0;i < (container.getChildCount()-1);i++){
					container.getChildAt(i).setVisibility(View.VISIBLE);
				}
				container.removeView(childView);
			}
		});
		
	}
	
	public void setDrawable(Drawable image){
		// Sets the image as the view's background; this has an effect only when the layout
		// supplied an image view.
		if(imageView!=null){
			imageView.setBackgroundDrawable(image);
		}
	}
	
	public void addView(){
		container.addView(childView);
		// getChildCount()-1 skips the page just appended as the last child, so only the views
		// beneath it are hidden.
		for(int i = 0;i < (container.getChildCount()-1);i++){
			container.getChildAt(i).setVisibility(View.GONE);
		}
	}
}
