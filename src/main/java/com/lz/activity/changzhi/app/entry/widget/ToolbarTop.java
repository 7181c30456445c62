/*
 * Draws a top tab bar as a vertical stack of three rows: a row of three bold text tabs, a 5 px
 * strip of three indicator holders, and a 5 px coloured line. Tapping a tab calls setSelection
 * with its index, which paints that index's holder in the accent colour and the others gray. The
 * tap is then forwarded to the TopDelegate if one is set. No holder is coloured until setSelection
 * first runs.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ToolbarTop extends LinearLayout {
	private TopDelegate delegate;

	public interface TopDelegate {
		void onPaperClick();
		void onTopicClick();
		void onRssClick();
	}
	private TextView paper;
	private TextView topic;
	private TextView rss;
	private TextView paperHolder;
	private TextView topicHolder;
	private TextView rssHolder;
	private LinearLayout line;
	private LinearLayout toolbarTextViews;
	private LinearLayout highlightTextViews;
	/**
	 * The holders are indexed 0 for paper, 1 for topic and 2 for rss, matching the values the tab
	 * listeners pass to setSelection.
	 */
	private List<TextView> holders = new ArrayList<TextView>();
	/**
	 * This height in pixels is used for each holder, the holder strip and the bottom line.
	 */
	private int linePixel = 5;
	/**
	 * The accent colour is shared by the tab text, the selected holder and the bottom line.
	 */
	private int color = Color.rgb(0, 168, 230);
	
	public ToolbarTop(Context context) {
		super(context);
		init(context);
	}

	public ToolbarTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setDelegate(TopDelegate delegate) {
		this.delegate = delegate;
	}
	
	private void init(Context context) {
		toolbarTextViews = new LinearLayout(context);
		toolbarTextViews.setGravity(Gravity.CENTER);
		toolbarTextViews.setBackgroundResource(R.drawable.bg_top_bar);
		
		paper = new TextView(context);
		paper.setGravity(Gravity.CENTER);
		paper.setText(R.string.paperTab);
		paper.setTextColor(color);
		paper.setTextSize(18);
		paper.getPaint().setFakeBoldText(true);
		paper.setPadding(0, 5, 0, 5);
		paper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				setSelection(0);
				// Only logs the strip width and has no effect on the selection.
				Logger.debug("highlightImageViews width : " + highlightTextViews.getWidth());
				if(delegate!=null)
					delegate.onPaperClick();
			}
		});
		// Weight 1 on each of the three tabs spreads the spare row width evenly among them.
		toolbarTextViews.addView(paper,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
		
		topic = new TextView(context);
		topic.setGravity(Gravity.CENTER);
		topic.setText(R.string.topicTab);
		topic.setTextColor(color);
		topic.setTextSize(18);
		topic.getPaint().setFakeBoldText(true);
		topic.setPadding(0, 5, 0, 5);
		topic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				setSelection(1);
				if(delegate!=null)
					delegate.onTopicClick();
			}
		});
		toolbarTextViews.addView(topic,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
		
		rss = new TextView(context);
		rss.setGravity(Gravity.CENTER);
		rss.setText(R.string.rssTab);
		rss.setTextColor(color);
		rss.setTextSize(18);
		rss.getPaint().setFakeBoldText(true);
		rss.setPadding(0, 5, 0, 5);
		rss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				setSelection(2);
				if(delegate!=null)
					delegate.onRssClick();
			}
		});
		toolbarTextViews.addView(rss,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		
		highlightTextViews = new LinearLayout(context);
		highlightTextViews.setBackgroundColor(Color.rgb(238, 238, 238));
		paperHolder = new TextView(context);
		paperHolder.setHeight(linePixel);
		// The holders use the same weight 1 as the tabs above, so the strip is divided among the
		// three of them in the same way.
		highlightTextViews.addView(paperHolder,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,linePixel, 1));
		topicHolder = new TextView(context);
		topicHolder.setHeight(linePixel);
		highlightTextViews.addView(topicHolder,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,linePixel, 1));
		rssHolder = new TextView(context);
		rssHolder.setHeight(linePixel);
		highlightTextViews.addView(rssHolder,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,linePixel, 1));
		holders.add(paperHolder);
		holders.add(topicHolder);
		holders.add(rssHolder);
		
		line = new LinearLayout(context);
		line.setBackgroundColor(color);
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, linePixel));
	
		// The order of the three addView calls sets the vertical order: tabs first, then the
		// holder strip, then the line.
		setOrientation(LinearLayout.VERTICAL);
		addView(toolbarTextViews,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(highlightTextViews,LayoutParams.MATCH_PARENT,linePixel);
		addView(line,LayoutParams.MATCH_PARENT,linePixel);
	}
	
	/**
	 * pos must be 0, 1 or 2, because any other value makes holders.get throw. Every holder is
	 * grayed first so that exactly one keeps the accent colour.
	 */
	public void setSelection(int pos) {
		for (TextView t : holders) {
			t.setBackgroundColor(Color.rgb(238, 238, 238));
		}
		holders.get(pos).setBackgroundColor(color);
	}
	
}
