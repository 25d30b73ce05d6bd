/*
 * Shows an image fitted whole and centred in the view, then lets one finger pan it and a
 * two-finger pinch zoom it from 1 to 5 times the fitted size. A single Matrix, applied as the
 * image matrix, holds both the fit and every later pan and zoom. fit() rebuilds that matrix and
 * resets the zoom whenever a bitmap is set or the view's size changes, so any earlier pan or zoom
 * is dropped. onTouchEvent passes each event to the ScaleGestureDetector first, then handles
 * presses, lifts and moves itself, and tells the listener of each first press.
 */
package com.rd.qnz.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先居中放进视图，单指拖动移动，双指捏合缩放（原大的 1 到 5 倍），
 * 每次按下告诉 OnImageTouchedListener。
 */
public class ZoomableImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private OnImageTouchedListener listener;
	/**
	 * scale is the zoom relative to the fitted image, kept within 1..5. lastX and lastY are where
	 * the tracked finger was last seen, and each pan step is measured from there.
	 */
	private float lastX, lastY, scale = 1;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix is used for drawing only under ScaleType.MATRIX, so without this line
		// no pan or zoom would show.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The proposed total zoom is clamped to 1..5 and turned back into a step factor.
				// For example, with scale 4 and a detector factor of 1.5, 6 is clamped to 5 and
				// the step becomes 5/4 = 1.25. Scaling about the focus point keeps the spot
				// between the fingers still on screen.
				float factor = Math.max(1, Math.min(5, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片整个放进视图并居中 */
	private void fit() {
		matrix.reset();
		scale = 1;
		// If there is no drawable, the view has not been laid out yet, or the drawable has no
		// intrinsic size, the identity matrix is left in place.
		if (getDrawable() != null && getWidth() > 0 && getDrawable().getIntrinsicWidth() > 0) {
			int dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
			// The smaller ratio makes the whole image fit. For example, a 540x540 image in a
			// 1080x1920 view gets min(2, 3.56) = 2, is drawn at 1080x1080 and is shifted by (0,
			// 420) to centre it.
			float baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
			matrix.postScale(baseScale, baseScale);
			matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onImageTouched();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one finger lifts, tracking moves to the other of the first two pointers, so the
			// next move does not jump by the gap between the fingers.
			int other = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(other);
			lastY = event.getY(other);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only with exactly one finger down and no pinch in progress, so a
			// pinch never pans the image as well.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		}
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
