/*
 * Tilts each Gallery child away from the viewer and pushes it back, according to how far its
 * centre lies from the gallery's centre. It does this through static transformations, which
 * Gallery requests for each child as it draws. onSizeChanged fixes the centre,
 * getChildStaticTransformation turns a child's offset into an angle, and transformImageBitmap
 * builds the matrix with one Camera that all children share.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 报刊封面流：在 Gallery 之上，两侧的封面绕 Y 轴转开并缩小，居中的封面正对并放大。
 * 选中、点击回调沿用 Gallery 的。
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {
	/** 两侧封面的最大转角 */
	private static final int MAX_ROTATION = 50;
	/** 两侧封面最多后退的距离 */
	private static final float MAX_ZOOM = 120f;

	private final Camera camera = new Camera();
	private int coveflowCenter;

	public CoverFlow(Context context) {
		super(context);
		// Without this flag Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centre of the padded content area: width 480 with 20 padding on each side gives 440 / 2
		// + 20 = 240.
		coveflowCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int rotationAngle = 0;
		if (childWidth > 0 && childCenter != coveflowCenter) {
			// One child width away from centre gives the full angle; a 100-wide child centred at
			// 190 with the centre at 240 gets 50 / 100 * 50 = 25, positive on the left and
			// negative on the right.
			rotationAngle = (int) (((float) (coveflowCenter - childCenter) / childWidth) * MAX_ROTATION);
			// Children more than one width away are held at plus or minus 50.
			if (Math.abs(rotationAngle) > MAX_ROTATION) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION : MAX_ROTATION;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		// Returning true makes Gallery apply t even at angle zero, so a centred child gets a plain
		// matrix.
		return true;
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		// The Camera is shared by all children, so its state is saved here and restored after the
		// matrix is read.
		camera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);
		// 越靠两侧越远：居中时不后退，转到最大角时后退 MAX_ZOOM
		camera.translate(0.0f, 0.0f, MAX_ZOOM * rotation / MAX_ROTATION);
		camera.rotateY(rotationAngle);
		camera.getMatrix(matrix);
		// Moves the pivot to the child's centre, so it turns about its middle instead of its
		// top-left corner.
		matrix.preTranslate(-(width / 2f), -(height / 2f));
		matrix.postTranslate(width / 2f, height / 2f);
		camera.restore();
	}
}
