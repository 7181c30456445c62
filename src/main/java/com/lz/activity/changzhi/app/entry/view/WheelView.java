/*
 * Draws the adapter's strings around a centre row, with currentItem at the centre and
 * scrollingOffset as the pixel shift from it. Drags reach doScroll through the GestureDetector.
 * Flings feed the Scroller, and animationHandler steps it every FRAME_DELAY ms, passing the
 * movement since the last frame to doScroll. When a fling ends, justify animates the leftover
 * offset to the nearest row using a second message type. finishScrolling then zeroes the offset
 * and reports the end of scrolling to the listeners.
 */
package com.lz.activity.changzhi.app.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lz.activity.changzhi.app.entry.adapter.WheelAdapter;
import com.lz.activity.changzhi.app.entry.listener.OnWheelChangedListener;
import com.lz.activity.changzhi.app.entry.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停止后自动对齐到最近的一项。
 * 当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐时小于此距离不再滚动 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * The message type decides what follows the animation: a fling leads to justify, and a justify
	 * leads to finishScrolling.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	/** 动画每帧的间隔（毫秒） */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Zero means not yet computed; getItemHeight fills it once from the font.
	 */
	private int itemHeight = 0;
	// 当前项相对中线的偏移（像素），向下为正
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	/**
	 * The last Scroller Y seen, so each frame can pass on only the change since the previous one.
	 */
	private int lastScrollY;

	private final Paint itemsPaint;
	private final Paint valuePaint;
	private final Paint linePaint;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Scroller Y grows as the list moves on; for example, last 100 and current 130 give
			// -30, which moves the rows up toward later items.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 快速滑动接近终点时直接结束，改为对齐
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(Color.GRAY);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A press during an animation stops it where it is, so a new drag starts from that
				// spot.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
					animationHandler.removeCallbacksAndMessages(null);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (adapter == null) {
					return false;
				}
				startScrolling();
				// Turns the position into a Scroller Y; for example, item 3 with height 50 and
				// offset 10 gives 140. The fling is bounded by 0 and count times height.
				lastScrollY = currentItem * getItemHeight() - scrollingOffset;
				int maxY = adapter.getItemsCount() * getItemHeight();
				// Velocity is halved and negated, so an upward flick, which has a negative
				// velocityY, increases Y.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, 0, maxY);
				animationHandler.removeCallbacksAndMessages(null);
				animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clears the offset and pulls currentItem into range without notifying listeners; for
		// example, 7 becomes 4 for five items and 0 for none.
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围的下标被忽略。
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run on a copy of the list, so one may add listeners while being notified.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
			// Row height is twice the font's line height; for example, ascent -17 and descent 5
			// give 44 pixels.
			itemHeight = Math.max(1, fm.descent - fm.ascent) * 2;
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxText = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					maxText = Math.max(maxText, valuePaint.measureText(text));
				}
			}
		}
		// The width leaves one row height of room on each side of the widest text; resolveSize
		// lets the parent's spec override both sizes.
		int width = (int) maxText + getItemHeight() * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int center = getHeight() / 2;
		float x = getWidth() / 2f;
		if (adapter != null) {
			int count = adapter.getItemsCount();
			// Seven rows, from -3 to 3, are drawn, one beyond each visible edge, so rows scrolling
			// in are not cut off.
			for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
				int index = currentItem + i;
				if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				Paint paint = i == 0 ? valuePaint : itemsPaint;
				// Subtracting half of ascent plus descent centres the text on the row's middle
				// line.
				float y = center + i * h + scrollingOffset - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(text, x, y, paint);
			}
		}
		// 中间选中框
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// An up event the detector did not handle, which is the end of a plain drag, snaps the
		// wheel; a fling handles its own end.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素滚动：偏移超过一行时切换当前项，到两端时不再越界。
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int size = adapter.getItemsCount();
		scrollingOffset += delta;
		// Whole rows crossed move currentItem; for example, height 50, item 5 and offset 120 give
		// item 3 with 20 left over. At the ends the move is cut short, and the rest stays in the
		// offset.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= size) {
			count = currentItem - size + 1;
			pos = size - 1;
		}
		// Saved first because setCurrentItem zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - count * h;
		// 两端最多拉出半行
		if (pos == 0 && scrollingOffset > h / 2) {
			// For example, item 1 with offset 120 and height 50 stops at item 0 with 70, which
			// this caps at 25.
			scrollingOffset = h / 2;
		} else if (pos == size - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
		}
		invalidate();
	}

	/** 滚动停止后对齐到最近的一项 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// The justify animation starts at Y 0.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int h = getItemHeight();
		// Beyond half a row toward an existing neighbour, the target becomes that neighbour, and
		// the extra MIN_DELTA_FOR_SCROLLING pixel carries doScroll over the row boundary. For
		// example, height 50 and offset 30 become -21, so doScroll receives 21 more, reaching 51
		// and the previous item.
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		if (canMove && Math.abs(offset) > h / 2) {
			offset = offset < 0 ? offset + h + MIN_DELTA_FOR_SCROLLING : offset - h - MIN_DELTA_FOR_SCROLLING;
		}
		// Offsets of one pixel or less skip the animation.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, 200);
			animationHandler.removeCallbacksAndMessages(null);
			animationHandler.sendEmptyMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// Clears any leftover offset even when no scroll was in progress.
		scrollingOffset = 0;
		invalidate();
	}
}
