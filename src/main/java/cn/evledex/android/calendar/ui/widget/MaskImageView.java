/*
 * ImageView that builds its own normal and pressed images from a required content image. The
 * content's alpha cuts its shape out of a solid background colour for the normal image, and out of
 * a mask colour for the pressed and focused image. The bitmaps are joined into a StateListDrawable
 * that is set as the image. The colours come from XML attributes and can be replaced later with
 * setBackgroudColor, which rebuilds the images.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evledex.android.calendar.R;

public class MaskImageView extends ImageView {

	private int contentResId = -1;

	private int backgroundColor = Color.WHITE;

	private int maskColor = Color.WHITE;

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.MaskImageView, 0, 0);

		// Attribute indexes: 0 background colour, 1 mask colour, 2 content image. Both colours
		// default to white.
		contentResId = a.getResourceId(2, 0);
		backgroundColor = a.getColor(0,
				Color.WHITE);
		maskColor = a.getColor(1,
				Color.WHITE);

		// The constructor throws when the content attribute is missing, because applyMask must
		// decode an image.
		if (contentResId == 0) {
			throw new IllegalArgumentException(
					a.getPositionDescription()
							+ ": The content attribute is required and must refer to a valid image.");
		}

		a.recycle();

		applyMask();
	}

	/**
	 * A StateListDrawable uses the first entry that matches, in the order the entries were added.
	 * Pressed and enabled gets the pressed image, enabled and focused gets the focused image, any
	 * other enabled state gets the normal image. Next come focused alone, then window-focused,
	 * which gives a disabled view in a focused window the disable image. The empty set is the
	 * catch-all.
	 */
	private StateListDrawable buildStateDrawable(Context context,
			Bitmap normalBitmap, Bitmap pressBitmap, Bitmap focusBitmap,
			Bitmap disableBitmap) {
		StateListDrawable drawable = new StateListDrawable();

		// A null bitmap becomes a null drawable for that state.
		BitmapDrawable normalDrawable = normalBitmap == null ? null
				: new BitmapDrawable(context.getResources(), normalBitmap);
		BitmapDrawable pressDrawable = pressBitmap == null ? null
				: new BitmapDrawable(context.getResources(), pressBitmap);
		BitmapDrawable focusDrawable = focusBitmap == null ? null
				: new BitmapDrawable(context.getResources(), focusBitmap);
		BitmapDrawable disableDrawable = disableBitmap == null ? null
				: new BitmapDrawable(context.getResources(), disableBitmap);

		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focusDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);

		// Focused states
		drawable.addState(new int[] { android.R.attr.state_focused },
				focusDrawable);

		drawable.addState(new int[] { android.R.attr.state_window_focused },
				disableDrawable);

		// Default state
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}

	/**
	 * Decodes the content image again on every call. Runs at construction and again each time
	 * setBackgroudColor is called.
	 */
	private void applyMask() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				contentResId);
		Bitmap normalBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas normalCanvas = new Canvas(normalBitmap);
		Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the colour already drawn and scales it by the content's alpha. Pixels that
		// are transparent in the content become transparent, and opaque ones keep the fill colour.
		normalPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_IN));

		// Example: for an opaque circle on a transparent ground with a red background colour, this
		// gives a red circle; with a grey mask colour, the mask bitmap becomes a grey circle.
		normalCanvas.drawColor(backgroundColor);
		normalCanvas.drawBitmap(bitmap, 0, 0, normalPaint);

		Canvas maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(maskColor);
		maskCanvas.drawBitmap(bitmap, 0, 0, normalPaint);

		normalPaint.setXfermode(null);
		

		// The mask bitmap serves the pressed and focused states; the normal bitmap serves the
		// normal state and the disable entry.
		this.setImageDrawable(buildStateDrawable(getContext(), normalBitmap,
				maskBitmap, maskBitmap, normalBitmap));
	}

	/**
	 * Both colours are replaced together before the images are rebuilt.
	 */
	public void setBackgroudColor(int backgroundColor, int maskColor) {
		this.backgroundColor = backgroundColor;
		this.maskColor = maskColor;

		applyMask();
	}
}
