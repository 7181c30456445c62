/*
 * A WebView that turns horizontal flings into page turns on its ContentDisplyer parent. Every
 * touch goes to a GestureDetector and then on to the WebView, so normal scrolling and zoom keep
 * working; only onFling acts. A fling counts only when the page is at its initial scale, stays
 * within a vertical band, travels far and fast enough, and begins near the screen edge it moves
 * away from.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.core.util.Resolution;

public class MyWebView extends WebView  implements  GestureDetector.OnGestureListener {
	private ContentDisplyer parents;
   private float x,y;
	 private float  initScale;
   private GestureDetector mGestureDetector = new GestureDetector(this);

   private Context context;
   /**
    * Thresholds are 13% of the screen width, converted as if that number were dp: at width 1080
    * and density 3, 140 becomes 420 px. dip2px reads the density from getResources(), not from its
    * context argument.
    */
   private final int FLING_MIN_DISTANCE = dip2px(context, (int)(Resolution.getInstance().getScreenWidth()*0.13));
// 移动的速度
   private final int FLING_MIN_VELOCITY = 10;
    private final int FLING_MAX_OFF_PATH = dip2px(context, (int)(Resolution.getInstance().getScreenWidth()*0.13));
    
    
    
    private final float SCALE_MIN_EXTENT = 0.01f;
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyWebView(Context context,ContentDisplyer parents) {
		super(context);
		this.parents = parents;
		this.context = context;
	}

	public void setInitScale(float initScale) {
		this.initScale = initScale;
	}
	
	public float getInitScale() {
		return initScale;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
    	mGestureDetector.onTouchEvent(ev);
    	return super.onTouchEvent(ev);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		// A scale within 0.01 of initScale counts as unzoomed; setInitScale must be given the
		// starting scale, otherwise initScale stays 0 and flings at ordinary scales never pass
		// this test.
		if (Math.abs(getScale() - getInitScale()) < SCALE_MIN_EXTENT) {
			if (Math.abs(e1.getY() - e2.getY()) > FLING_MAX_OFF_PATH) {
				
			} else {
				if (((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE)
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

					// A leftward fling that starts in the right fifth of the screen (x above 864
					// on a 1080-wide screen) shows the next page; the rightward branch below needs
					// a start under 216 for the previous page.
					if (e1.getX() > (Resolution.getInstance().getScreenWidth()*4)/5) {
						// up
						parents.nextPage();
						return false;
					}

				} else if (((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE)
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

					if (e1.getX() < Resolution.getInstance().getScreenWidth()/5) {
						// down
						parents.prePage();
						return false;
					}

				}
			}

		}

		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	private  int dip2px(Context context, float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}
	private  int px2dip(Context context, float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
