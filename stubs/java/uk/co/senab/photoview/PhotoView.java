/*
 * Replacement for uk.co.senab PhotoView (outside code, not served by any registry): an ImageView that
 * doubles its zoom on a double tap and returns to its scale type on the next.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private ScaleType baseScaleType = ScaleType.FIT_CENTER;
	private boolean zoomed;
	private final GestureDetector gestures;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(baseScaleType);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				toggleZoom(e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			baseScaleType = scaleType;
			zoomed = false;
		}
		super.setScaleType(scaleType);
	}

	private void toggleZoom(float x, float y) {
		if (zoomed) {
			setScaleType(baseScaleType);
			return;
		}
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postScale(2f, 2f, x, y);
		super.setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		zoomed = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
