/*
 * A HorizontalScrollView that detects when scrolling has stopped by polling, then tells a listener
 * which edge it rests at. startScrollerTask records scrollX and posts scrollerTask 100 ms later;
 * the task reposts itself until two readings match, then classifies the position.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.lz.activity.changzhi.R;

/**
 * 重写水平滑动控件来实现自定义效果
 * */

public class ScrollViewCustom extends HorizontalScrollView {
	private int newCheck = 100;
	private int childWidth  = 0;
	private int intitPosition;
	// 滑动边界监听
	private OnScrollStopListner onScrollstopListner;
	int margint = 0;
	private Runnable scrollerTask;

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This margin is the tolerance at both ends of the scroll range.
		margint = (int) context.getResources().getDimension(R.dimen.header_footer_internal_padding);

		scrollerTask = new Runnable() {

			public void run() {

				int newPosition = getScrollX();
				if (intitPosition - newPosition == 0) {//has stop

					if (onScrollstopListner != null) {
						
						// 控件边界显示范围
						Rect myrect = new Rect();
						ScrollViewCustom.this.getDrawingRect(myrect);
						
						int widthTotal = childWidth + getPaddingLeft()+ getPaddingRight();// 自定义控件总共宽度
						int rightWidth = myrect.right;// 可见区域宽度
						
						int scrollX = getScrollX();
						
						int widthF = getChildAt(0).getWidth();// 滑动内容宽度
						// Example: margin 10, child 500, view 300 wide. At scrollX 0, right is 300
						// and 520 exceeds it, so only the left edge fires; at scrollX 220, right
						// is 520, so the right edge fires and middle does not.
						int widthSum = widthF + margint * 2;// 左右最边界距离
	
						if (scrollX <= margint)// 向左边滑动到尽头
						{
							onScrollstopListner.onScrollToLeftEdge();
						} 							
						// Content that fits entirely can fire left edge, right edge and stopped in
						// one pass.
						if (widthSum <= rightWidth){ // 无法向右边滑动
							onScrollstopListner.onScrollToRightEdge(); 	
							
							if(scrollX <= margint){
                                onScrollstopListner.onScrollStoped();
                             }
						} 
						
						if(scrollX > margint && widthSum >rightWidth){ // 可自由协调滑动
                            onScrollstopListner.onScrollToMiddle();
                         }				
					}

				} else {

					intitPosition = getScrollX();
					ScrollViewCustom.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {

		onScrollstopListner = listner;
	}

	public void startScrollerTask() {
		intitPosition = getScrollX();
		ScrollViewCustom.this.postDelayed(scrollerTask, newCheck);
		
		checkTotalWidth();

	}
	
	/**
	 * 计算自身总宽度
	 * */
	private void checkTotalWidth() {

		// Widths are summed once; while the children are still unmeasured the sum stays 0 and is
		// retried on the next call.
		if (childWidth <= 0) {
			for (int index = 0; index < getChildCount(); index++) {
				childWidth += getChildAt(index).getWidth();
			}
		}	
	}

	/**
	 * 滑动监听
	 * */
	 public interface OnScrollStopListner {

		/**
		 * 停止滑动
		 * */
		void onScrollStoped();

		/** 滑动到边界 */
		// 向左边到头
		void onScrollToLeftEdge();

		// 向右边到头
		void onScrollToRightEdge(); 	
		
		//滑动到中间
        void onScrollToMiddle(); 


	}
}
