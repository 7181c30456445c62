/*
 * A full-screen image viewer that draws the bitmap through one Matrix in MATRIX scale mode. The
 * matrix is first fitted and centred when the view gets its size, then changed by pinch, drag and
 * double-tap. The scale field tracks zoom relative to that fitted state and is kept between 1 and
 * MAX_SCALE; any zoom that would reach 1 or lower resets to the fit. Both gesture detectors
 * receive every touch event.
 */
package com.lz.activity.changzhi.core.weibo.sina.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片查看：黑底居中显示图片，双指缩放、拖动，双击放大/还原，单击当作点击（查看器据此关闭）。
 * 图片或 ImageView 为 null 时只显示黑底（加载中或加载失败）。
 */
public class PictureRoomViewScroll extends FrameLayout {
	private static final float MAX_SCALE = 4f;

	private ImageView imageView;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted image; 1 means fitted.
	 */
	private float scale = 1f;
	private GestureDetector gestures;
	private ScaleGestureDetector scaleGestures;

	public PictureRoomViewScroll(Context context, Bitmap bitmap, ImageView imageView) {
		super(context);
		setBackgroundColor(Color.BLACK);
		this.bitmap = bitmap;
		this.imageView = imageView;
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector keep receiving the gesture, so
				// scroll, tap and double-tap can fire.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, the factor 1/scale brings scale to 1, which zoom turns into a
				// re-fit; when fitted, it doubles around the tap point. Example: at scale 3 the
				// factor is 1/3, and 3 × 1/3 = 1 gives a fit.
				zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging moves the image only while zoomed; at fit it stays centred.
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the factor so that scale stays within [1, MAX_SCALE]. Example: at scale 2
				// the factor is bounded to [0.5, 2], so a pinch factor of 3 becomes 2 and gives
				// scale 4.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				zoom(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w, h);
	}

	/** 按视图大小等比缩放并居中 */
	private void fit(int w, int h) {
		if (bitmap == null || imageView == null || w == 0 || h == 0) {
			return;
		}
		// The base factor fits the whole bitmap inside the view. Example: a 1000×500 bitmap in a
		// 500×800 view gives min(0.5, 1.6) = 0.5, drawn 500×250 at offset (0, 275).
		float base = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(base, base);
		matrix.postTranslate((w - bitmap.getWidth() * base) / 2, (h - bitmap.getHeight() * base) / 2);
		scale = 1f;
		apply();
	}

	private void zoom(float factor, float x, float y) {
		// Reaching 1 or below re-fits instead of scaling, which also recentres the image after
		// drags.
		if (scale * factor <= 1f) {
			fit(getWidth(), getHeight());
			return;
		}
		scale *= factor;
		matrix.postScale(factor, factor, x, y);
		apply();
	}

	private void apply() {
		if (imageView != null) {
			imageView.setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to both detectors; returning true claims the whole gesture for this
		// view.
		scaleGestures.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}
}
