/*
 * Lays the children side by side at the container's own size and shows one at a time through
 * scrollX, which rests at curScreen times the width. onInterceptTouchEvent takes over horizontal
 * drags beyond the touch slop. onTouchEvent follows the finger and, on release, picks the target
 * screen. snapToScreen animates there with the Scroller, which computeScroll steps frame by frame.
 * Subclasses learn of screen changes through onScreenChanged.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滑动容器：每个子视图占满一屏，左右拖动或快速滑动切换到相邻一屏。
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen = 0;
	private final int touchSlop;
	/**
	 * Set in both touch methods, so a drag taken over mid-gesture continues from the intercept's
	 * last position.
	 */
	private float lastMotionX;
	private boolean dragging;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		// Re-pins the scroll after a size change; for example, screen 2 at width 480 goes back to
		// 960. This is skipped while an animation runs, so the animation is not cut short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/** 滑动到指定屏 */
	public void snapToScreen(int whichScreen) {
		// Clamps the target; for example, 5 with three children becomes 2, and with no children
		// any target becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The animation takes 2 ms per pixel, so 480 pixels take 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		boolean changed = whichScreen != curScreen;
		curScreen = whichScreen;
		invalidate();
		if (changed) {
			onScreenChanged(curScreen);
		}
	}

	/** 当前屏变化后调用，子类可在此通知页码指示 */
	protected void onScreenChanged(int screen) {
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Picks the screen under the middle of the view: at width 480, scrollX 250 gives
			// (250+240)/480 = 1, and 230 gives 0.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A press during an animation is intercepted at once, so the moving page can be
			// caught.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta that scrolls toward later screens,
			// clamped to 0..(n-1)*width; for three screens of width 480 that is 0..960.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so a fast flick that way goes back
			// one screen; slower releases go to the nearest screen.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				snapToDestination();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
