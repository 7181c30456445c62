/*
 * Builds a prize-record table: a header row followed by one row per prize. All rows are inflated
 * from the same item layout, with name, redeem-code and date columns. Rows are created once, by
 * the constructor that takes the list. Tapping a data row passes that row to a delegate, which can
 * read its Prize back from the row's tag. The delegate is read at tap time, so it can be set after
 * construction.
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
import com.lz.activity.changzhi.app.service.Prize;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class PrizeRecordListView extends LinearLayout{
	
	private Context context;
	
	private List<Prize> datasource;
	
	private PrizeRecordViewDelegate mPrizeRecordViewDelegate;
	
	/**
	 * Constructor used for layout inflation; it builds no rows and leaves the context and data
	 * unset.
	 */
	public PrizeRecordListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public PrizeRecordListView(Context context, List<Prize> datasource){
		super(context);
		this.context = context;
		this.datasource = datasource;
		init();
	}
	
	private void init() {
		// Null or empty data shows nothing, not even the header.
		if (datasource == null || datasource.size() == 0)
			return;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout itemLayoutParentHeader = (LinearLayout) View.inflate(context, R.layout.prize_record_item, null);
		// The header is 8% of screen height and data rows are 10%; at 1280 pixels that is
		// (int)102.4 = 102 and 128 pixels.
		LinearLayout.LayoutParams layoutHeaderParams = new LayoutParams(LayoutParams.FILL_PARENT,  (int)(Resolution.getInstance()
				.getScreenHeight()*0.08));
		itemLayoutParentHeader.setLayoutParams(layoutHeaderParams);
        TextView prize_name_header = (TextView)itemLayoutParentHeader.findViewById(R.id.prize_name);
        TextView prize_cdkey_header = (TextView)itemLayoutParentHeader.findViewById(R.id.prize_cdkey);
        TextView prize_date_header = (TextView)itemLayoutParentHeader.findViewById(R.id.prize_date);
        prize_name_header.setText("商品名称");
        prize_cdkey_header.setText("兑换码");
        prize_date_header.setText("获奖日期");
        //添加header的线
		TextView line_header = new TextView(getContext());
		line_header.setBackgroundColor(Color.rgb(196, 196, 196));
		// The 2-pixel line is added after the layout's columns, so it sits at the bottom of the
		// header.
		itemLayoutParentHeader.addView(line_header, LayoutParams.FILL_PARENT, 2);	        
		this.addView(itemLayoutParentHeader);
		
		for (int i = 0; i < datasource.size(); i++) {
			final Prize prizeItem = datasource.get(i);
			final LinearLayout itemLayoutParent = (LinearLayout) View.inflate(context, R.layout.prize_record_item, null);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,  (int)(Resolution.getInstance()
					.getScreenHeight()*0.1));
			itemLayoutParent.setLayoutParams(layoutParams);

			
			//本行的底部线
			TextView line = new TextView(getContext());
			// Each row gets its own bottom line. Rows at even positions 0, 2, 4 then get a light
			// cyan background, and the others keep the default.
			line.setBackgroundColor(Color.rgb(196, 196, 196));
			itemLayoutParent.addView(line, LayoutParams.FILL_PARENT, 2);

			
			//每隔一行变颜色
			if((i % 2) == 0)
				itemLayoutParent.setBackgroundColor(Color.rgb(224, 255, 255));
			
			final TextView prize_name = (TextView)itemLayoutParent.findViewById(R.id.prize_name);
			TextView prize_cdkey = (TextView)itemLayoutParent.findViewById(R.id.prize_cdkey);
			TextView prize_date = (TextView)itemLayoutParent.findViewById(R.id.prize_date);
			prize_name.setText(prizeItem.name);
			prize_cdkey.setText(prizeItem.cdKey);
			prize_date.setText(prizeItem.date);
			// The tag carries the Prize, so the delegate, which receives only the layout, can get
			// it back.
			itemLayoutParent.setTag(prizeItem);
			itemLayoutParent.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {					
					if (mPrizeRecordViewDelegate != null) {
						// Passes the row layout itself, not the Prize or its index.
						mPrizeRecordViewDelegate.onItemClick(itemLayoutParent);
					}
				}
			});
			
			this.addView(itemLayoutParent);
		}
	}
	
	public void setPrizeRecordListViewDelegate(
			PrizeRecordViewDelegate mPrizeRecordViewDelegate) {
		this.mPrizeRecordViewDelegate = mPrizeRecordViewDelegate;
	}

	public interface PrizeRecordViewDelegate {
		public void onItemClick(LinearLayout item);
	}
}
