package com.cysarex.shihuitong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView to zoom with two fingers (up to MAX_SCALE times) and, zoomed in, to move with one,
 * never past the picture's edges.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	/** Whether lastX/lastY belong to the one finger now moving. */
	private boolean dragging;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamped to 1..MAX_SCALE. Example: at scale 2.5 a factor of 1.4 gives
						// 3.5, which is kept at 3.
						float scale = Math.max(1f,
								Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
						setScaleX(scale);
						setScaleY(scale);
						// Zooming out shrinks the allowed offset, so the current translation is
						// clamped again.
						moveBy(0, 0);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// With two fingers, or while a pinch runs, the scale detector owns the gesture.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				// raw (screen) coordinates: the view's own ones move with its translation
				if (dragging) {
					moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
				}
				// Recorded on every one-finger move, so the first move after a pinch only sets the
				// start and the picture does not jump.
				lastX = event.getRawX();
				lastY = event.getRawY();
				dragging = true;
			} else {
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			dragging = true;
			break;
		default:
			// Up, cancel and pointer changes end the drag.
			dragging = false;
			break;
		}
		// Consumes every event so that the moves after DOWN keep arriving.
		return true;
	}

	/** Moves the zoomed picture, kept so that it still covers the view. */
	private void moveBy(float dx, float dy) {
		// Scaling is about the centre, so each side overhangs (scale - 1) * size / 2. Example:
		// width 400 at scale 2 allows ±200.
		float maxX = (getScaleX() - 1) * getWidth() / 2;
		float maxY = (getScaleY() - 1) * getHeight() / 2;
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
	}

	/** Whether the zoomed picture can still move to show more on that side (for the pager). */
	@Override
	public boolean canScrollHorizontally(int direction) {
		float maxX = (getScaleX() - 1) * getWidth() / 2;
		// A negative direction asks for content on the left, which is possible until the picture
		// is shifted right to its limit. At scale 1 both sides give false, so the pager turns.
		return direction < 0 ? getTranslationX() < maxX : getTranslationX() > -maxX;
	}
}
