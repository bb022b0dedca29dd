/*
 * Draws a horizontal progress bar from three bitmaps per layer: a left end cap, a repeating body
 * pattern and a right end cap, with an optional second layer painted first so the primary one sits
 * on top. The constructor decodes the bitmaps from styled attributes, and onSizeChanged records
 * the usable width between the left and right padding. Each setter stores a value clamped to max
 * and requests a redraw. onDraw converts each value to pixels as value / max × drawWidth and lays
 * out caps and pattern tiles starting at the left padding.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evledex.android.calendar.R;

public class SimpleProgressIndicator extends ImageView {
	/**
	 * Initial value of max for every instance; setMax replaces it per instance.
	 */
	private static int defaultMax = 100;
	private int progress = 0;
	private int secondaryProgress = 0;
	private int max = defaultMax;
	/**
	 * Set only after all three secondary bitmaps have been decoded; while false, onDraw skips the
	 * secondary layer entirely.
	 */
	private boolean hasSecondary = false;
	private int secondaryLeftWidth = 0;
	private int secondaryRightWidth = 0;
	private int secondaryPatternWidth = 0;
	private Bitmap leftEndBitmap;
	private Bitmap rightEndBitmap;
	private Bitmap patternBitmap;
	private int leftWidth;
	private int rightWidth;
	private int patternWidth;
	private Paint paint;
	private Rect drawRect;
	private Bitmap secondaryLeftEndBitmap;
	private Bitmap secondaryRightEndBitmap;
	private Bitmap secondaryPatternBitmap;
	/**
	 * Pixel width available to the bar, i.e. view width minus left and right padding, recomputed
	 * on every size change.
	 */
	private int drawWidth;
	/**
	 * Tallest of all decoded bitmaps, later capped to the view height in onSizeChanged.
	 */
	private int barHeight;
	/**
	 * Thread that ran the constructor; the setters compare against it to choose between invalidate
	 * and postInvalidate.
	 */
	private long ownerThreadId;

	public SimpleProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleProgressIndicator, 0, 0);
		// Attributes are read by index: 0 to 2 are the primary left end, right end and pattern,
		// and 3 to 5 are their secondary counterparts. A primary id of 0 means the attribute is
		// absent, and the constructor throws.
		int leftEndId = a.getResourceId(0, 0);
		if (leftEndId == 0) {
			throw new IllegalArgumentException("no left end drawble is defined");
		}
		leftEndBitmap = BitmapFactory
				.decodeResource(context.getResources(), leftEndId);

		int rightEndId = a.getResourceId(1, 0);
		if (rightEndId == 0) {
			throw new IllegalArgumentException(
					"no right end drawble is defined");
		}
		rightEndBitmap = BitmapFactory.decodeResource(context.getResources(),
				rightEndId);

		int patternId = a.getResourceId(2, 0);
		if (patternId == 0) {
			throw new IllegalArgumentException(
					"no pattern drawble is defined");
		}
		patternBitmap = BitmapFactory.decodeResource(context.getResources(),
				patternId);
		leftWidth = leftEndBitmap.getWidth();
		rightWidth = rightEndBitmap.getWidth();
		patternWidth = patternBitmap.getWidth();
		this.barHeight = Math.max(
				Math.max(leftEndBitmap.getHeight(),
						rightEndBitmap.getHeight()), patternBitmap.getHeight());

		// handling secondaryWidget progress;
		int secondaryLeftId = a.getResourceId(3, 0);
		// only if at least exist secondary progress left bound
		if (secondaryLeftId != 0) {
			secondaryLeftEndBitmap = BitmapFactory.decodeResource(
					context.getResources(),	secondaryLeftId);

			// Once a secondary left end is given, the secondary right end and pattern become
			// mandatory and a missing one throws.
			int secondaryrightEndId = a.getResourceId(4, 0);
			if (secondaryrightEndId == 0) {
				throw new IllegalArgumentException(
						"no secondaryrightEnd drawble is defined");
			}
			secondaryRightEndBitmap = BitmapFactory.decodeResource(
					context.getResources(), secondaryrightEndId);

			int secondarypatternId = a.getResourceId(5, 0);
			if (secondarypatternId == 0) {
				throw new IllegalArgumentException(
						"no secondarypattern drawble is defined");
			}
			secondaryPatternBitmap = BitmapFactory.decodeResource(
					context.getResources(), secondarypatternId);
			hasSecondary = true;

			secondaryLeftWidth = secondaryLeftEndBitmap.getWidth();
			secondaryRightWidth = secondaryRightEndBitmap.getWidth();
			secondaryPatternWidth = secondaryPatternBitmap.getWidth();

			if (secondaryLeftId != 0 && secondaryrightEndId != 0
					&& secondarypatternId != 0) {
				this.barHeight = Math.max(this.barHeight,
						Math.max(
								Math.max(secondaryLeftEndBitmap.getHeight(),
										secondaryRightEndBitmap.getHeight()),
								secondaryPatternBitmap.getHeight()));
			}
		}

		this.setDrawingCacheEnabled(true);
		ownerThreadId = Thread.currentThread().getId();
		a.recycle();
	}

	public int getProgress() {
		return progress;
	}

	public int getSecondaryProgress() {
		return secondaryProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Everything is drawn into an offscreen layer covering the whole view, so every path out
		// of this method restores to this count.
		int layerSaveCanvas = canvas.saveLayer(0, 0, getWidth(), getHeight(),
				null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		// With both values at 0 nothing is painted over the ImageView content.
		if (progress == 0 && secondaryProgress == 0) {
			// fill the canvas with transparent color
			canvas.drawARGB(0, 0, 0, 0);
			// restore the saved canvas layer
			canvas.restoreToCount(layerSaveCanvas);
			return;
		}
		// Created on first use and reused by every later draw.
		if (this.paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
		}

		// Top and bottom come from the padding and height at the first draw that reaches here;
		// afterwards only left and right are changed.
		if (this.drawRect == null) {
			drawRect = new Rect();
			drawRect.top = getPaddingTop();
			drawRect.bottom = getHeight() - getPaddingBottom();
			drawRect.left = 0;
			drawRect.right = 0;
		}

		// draw the secondary part
		int current = 0;
		
		// Float division keeps the fraction before truncation; for example secondaryProgress 30,
		// max 100 and drawWidth 200 give current = 60 pixels.
		current = (int) (((float) secondaryProgress / (float) max )*drawWidth);

		if (secondaryProgress > 0 && hasSecondary) {
			// Example: 60 px with caps 10 and 10 and pattern 15: left cap from padding to
			// padding+10 leaves 40 px of body, drawn as tiles 10–25, 25–40 and a last tile of the
			// whole pattern scaled into 40–50, then the right cap at 50–60.
			if (current > secondaryLeftWidth + secondaryRightWidth) {
				// draw the left tail
				drawRect.left = getPaddingLeft();
				drawRect.right = drawRect.left + secondaryLeftWidth;
				canvas.drawBitmap(secondaryLeftEndBitmap, null, drawRect, paint);
				current = current - secondaryLeftWidth - secondaryRightWidth;
				// draw the body
				int bodyStart = drawRect.right;
				while (current > 0) {
					if (current >= secondaryPatternWidth) {
						drawRect.left = bodyStart;
						drawRect.right = bodyStart + secondaryPatternWidth;
						canvas.drawBitmap(secondaryPatternBitmap, null,
								drawRect, paint);
						bodyStart = drawRect.right;
						current = current - secondaryPatternWidth;
					} else {
						drawRect.left = bodyStart;
						drawRect.right = bodyStart + current;
						canvas.drawBitmap(secondaryPatternBitmap, null,
								drawRect, paint);
						bodyStart = drawRect.right;
						current = 0;
					}
				}

				// draw the right tail
				drawRect.left = bodyStart;
				drawRect.right = bodyStart + secondaryRightWidth;
				canvas.drawBitmap(secondaryRightEndBitmap, null, drawRect,
						paint);
			} else {
				// insufficient space for end tails , draw only end tails
				int rightTailWidth=0;
				// The bar is too short for both caps: the left cap keeps its full width and the
				// right cap spans from there to padding + max(current, secondaryLeftWidth). With
				// current 6 and width 10 the right cap rect is empty; with current 15 it covers
				// 10–15.
				if (current < secondaryLeftWidth){
					rightTailWidth=secondaryLeftWidth;
				}else {
					rightTailWidth=current;
				}
				// draw the left tail
				drawRect.left = getPaddingLeft();
				drawRect.right = drawRect.left + secondaryLeftWidth;
				canvas.drawBitmap(secondaryLeftEndBitmap, null, drawRect, paint);
				drawRect.left = drawRect.right;
				drawRect.right = rightTailWidth + getPaddingLeft();
				canvas.drawBitmap(secondaryRightEndBitmap, null, drawRect,
						paint);
				canvas.restoreToCount(layerSaveCanvas);
			}
		}

		// draw the primary part
		current = (int) (((float) progress / (float) max)*drawWidth);
		// Same layout as the secondary layer but with the primary bitmaps, painted afterwards so
		// it covers the secondary bar where they overlap.
		if (progress > 0) {
			if (current > leftWidth + rightWidth) {
				// draw the left tail
				drawRect.left = getPaddingLeft();
				drawRect.right = drawRect.left + leftWidth;
				canvas.drawBitmap(leftEndBitmap, null, drawRect, paint);
				current = current - leftWidth - rightWidth;
				// draw the body
				int bodyStart = drawRect.right;
				while (current > 0) {
					if (current >= patternWidth) {
						drawRect.left = bodyStart;
						drawRect.right = bodyStart + patternWidth;
						canvas.drawBitmap(patternBitmap, null, drawRect, paint);
						bodyStart = drawRect.right;
						current = current - patternWidth;
					} else {
						drawRect.left = bodyStart;
						drawRect.right = bodyStart + current;
						canvas.drawBitmap(patternBitmap, null, drawRect, paint);
						bodyStart = drawRect.right;
						current = 0;
					}
				}

				// draw the right tail
				drawRect.left = bodyStart;
				drawRect.right = bodyStart + rightWidth;
				canvas.drawBitmap(rightEndBitmap, null, drawRect, paint);
			} else {
				// insufficient space for end tails , draw only end tails
				int rightTailWidth=0;
				// Same short-bar rule as the secondary layer, using leftWidth.
				if (current < leftWidth){
					rightTailWidth=leftWidth;
				}else{
					rightTailWidth=current;
				}
				// draw the left tail
				drawRect.left = getPaddingLeft();
				drawRect.right = drawRect.left + leftWidth;
				canvas.drawBitmap(leftEndBitmap, null, drawRect, paint);
				drawRect.left = drawRect.right;
				drawRect.right = rightTailWidth + getPaddingLeft();
				canvas.drawBitmap(rightEndBitmap, null, drawRect, paint);
				canvas.restoreToCount(layerSaveCanvas);
				return;
			}
		}

		canvas.restoreToCount(layerSaveCanvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Converts the new view width into the bar's drawable width, excluding the horizontal
		// padding.
		drawWidth = w - getPaddingLeft()- getPaddingRight(); 
		if (h > 0) {
			// A height of 0 is ignored, so barHeight is never reduced to zero by a collapsed
			// layout.
			barHeight = Math.min(barHeight, h);
		}
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		// Values above max are lowered to max; lower values, including negatives, are stored
		// unchanged.
		this.progress = Math.min(progress, this.max);
		// invalidate is only called from the view's own thread; other threads go through
		// postInvalidate, which schedules the redraw on the UI thread.
		if (Thread.currentThread().getId() == ownerThreadId) {
			this.invalidate();
		} else {
			this.postInvalidate();
		}
	}

	public void setSecondaryProgress(int secondaryProgress) {
		this.secondaryProgress = Math.min(secondaryProgress, this.max);
		if (Thread.currentThread().getId() == ownerThreadId) {
			this.invalidate();
		} else {
			this.postInvalidate();
		}
	}
}
