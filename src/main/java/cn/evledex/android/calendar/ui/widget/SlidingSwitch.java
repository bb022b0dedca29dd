/*
 * A two-state switch drawn from three bitmaps: a background shown left of the thumb's centre, a
 * slider image shown right of it, and a thumb moved along slideRange = sliderWidth − thumbWidth.
 * onTouchEvent follows a gesture from ACTION_DOWN. A release without a drag flips the state, while
 * a drag that starts on the thumb moves position between 0 and 1 and on release snaps to the
 * nearer end. onDraw draws at 0 or 1 from checked, or at position while a gesture is in progress,
 * and the listener is told of changes only on release.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.evledex.android.calendar.R;

import java.lang.ref.WeakReference;

public class SlidingSwitch extends View {
	private int backgroundResId;
	private int sliderResId;
	private int thumbResId;
	private boolean checked = false;
	/**
	 * True between ACTION_DOWN and the following ACTION_UP or ACTION_CANCEL.
	 */
	private boolean sliding = false;
	/**
	 * Becomes true once a press on the thumb has moved at least touchSlop horizontally.
	 */
	private boolean dragging;
	private boolean touchOnThumb;
	/**
	 * Thumb place as a fraction of slideRange, 0 for unchecked and 1 for checked.
	 */
	private float position;
	private Bitmap backgroundBitmap;
	private Bitmap sliderBitmap;
	private Bitmap thumbBitmap;
	private int sliderWidth;
	private int thumbWidth;
	private float downX;
	private float lastX;
	private float touchX;
	private float touchY;
	private float touchSlop;
	private Rect backgroundRect;
	private Rect sliderRect;
	private Rect thumbRect;
	private float slideRange;
	private OnChangedListener listener;
	/**
	 * One Paint shared by all instances, held weakly so it can be collected; onDraw recreates it
	 * when cleared.
	 */
	private static WeakReference<Paint> sharedPaintRef;

	public SlidingSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingSwitch, 0, 0);
		this.backgroundResId = a.getResourceId(0, 0);
		this.sliderResId = a.getResourceId(1, 0);
		this.thumbResId = a.getResourceId(2, 0);
		a.recycle();
		if ((this.sliderResId | sliderResId | thumbResId) == 0) {
			throw new IllegalArgumentException("no drawable indicated");
		}
		this.initBitmaps();
	}

	/**
	 * Draws the switch with the thumb at the given proportion of the slide range.
	 *
	 * @param proportion range in {0,1}
	 */
	private void drawSwitch(Canvas canvas, Paint paint, float proportion) {
		// Pixel x of the thumb's centre; for sliderWidth 100, thumbWidth 40 and proportion 0.5 it
		// is 30 + 20 = 50.
		int left = (int) (proportion * slideRange) + thumbWidth / 2;

		// While sliding, the split between background and slider follows the thumb centre; at rest
		// the split is moved fully to one edge so only one image shows.
		if ((proportion > 0 && proportion < 1) || sliding) {
			// slide to an in-between place
			backgroundRect.right = left;
			sliderRect.left = left;
		} else if (proportion == 0) {
			backgroundRect.right = 0;
			sliderRect.left = 0;
		} else if (proportion == 1) {
			backgroundRect.right = sliderWidth;
			sliderRect.left = sliderWidth;
		}

		// Back from centre to the thumb's left edge; offset moves thumbRect while keeping its
		// width.
		left = left - thumbWidth / 2;
		thumbRect.offset(left - thumbRect.left, 0);
		// The same rect is used as source and destination, so each image is cropped at the split
		// rather than scaled.
		canvas.drawBitmap(backgroundBitmap, backgroundRect, backgroundRect,
				paint);
		canvas.drawBitmap(sliderBitmap, sliderRect, sliderRect, paint);
		canvas.drawBitmap(thumbBitmap, null, thumbRect, paint);
	}

	private void initBitmaps() {
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),
				backgroundResId);
		sliderBitmap = BitmapFactory.decodeResource(this.getResources(),
				sliderResId);
		thumbBitmap = BitmapFactory.decodeResource(this.getResources(),
				thumbResId);

		sliderWidth = this.sliderBitmap.getWidth();
		thumbWidth = this.thumbBitmap.getWidth();

		backgroundRect=new Rect(0, 0, sliderWidth,
				sliderBitmap.getHeight());

		sliderRect = new Rect(0, 0, sliderWidth,
				sliderBitmap.getHeight());
		thumbRect = new Rect(0, 0, thumbWidth, thumbBitmap.getHeight());
		touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
		slideRange = sliderWidth - thumbWidth;
	}
	
	/**
	 * Snaps position to the matching end without notifying the listener.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		this.position = checked ? 1.0f : 0.0f;
		this.invalidate();
	}

	public boolean isChecked() {
		return this.checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = null;
		if (sharedPaintRef != null) {  
			paint = sharedPaintRef.get();
		}
		if (paint == null) {  
			paint = new Paint(); 
			sharedPaintRef = new WeakReference<Paint>(paint);
		}
		if (!sliding) {
			if (checked) {
				drawSwitch(canvas, paint, 1);
			} else {
				drawSwitch(canvas, paint, 0);
			}
		} else {
			drawSwitch(canvas, paint, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size is forced to the larger of the slider and background bitmaps, ignoring what the
		// parent offers.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(Math.max(this.sliderBitmap.getWidth(),
						this.backgroundBitmap.getWidth()), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(this.sliderBitmap.getHeight(),
						this.backgroundBitmap.getHeight()), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (sliding) {
				// Only moves inside the view's bounds are handled here; a move outside falls
				// through to the release handling below.
				if (touchX < sliderWidth && touchX > 0 && touchY > 0
						&& touchY < this.getHeight()) {
					// A press that did not start on the thumb never drags; only lastX is tracked.
					if (!touchOnThumb) {
						lastX = touchX;
						break;
					} else {
						// Movement smaller than touchSlop is ignored until the drag has started.
						if (Math.abs(touchX - lastX) < touchSlop && !dragging) {
							break;
						}
						// On the first drag move the parent is asked not to take over the gesture,
						// for example as a scroll.
						if (!dragging) {
							((ViewGroup) this.getParent())
									.requestDisallowInterceptTouchEvent(true);
						}
						// Example: unchecked, downX 20, touchX 50 and slideRange 60 give 0 + 30 /
						// 60 = 0.5, then clamped to 0..1.
						position = (checked ? 1 : 0) + (touchX - downX)
								/ slideRange;
						position = Math.min(1.0f, position);
						position = Math.max(0.0f, position);

						dragging = true;
						this.invalidate();
					}
					lastX = touchX;
					break;
				}
				// moved out of the switch: finish the gesture like a release
			} else {
				break;
			}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (sliding) {
				sliding = false;
				touchOnThumb = false;
				// A tap with no drag flips the state only on ACTION_UP; a cancel leaves it
				// unchanged.
				if (!dragging) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						checked = !checked ? true : false;
						setChecked(checked);
						if (listener != null) {
							listener.onChanged(this, checked);
						}
					}
				} else {
					// Snaps to checked when the thumb passed the middle; exactly 0.5 counts as
					// unchecked.
					boolean targetToggle = position > 0.5f ? true : false;
					// publish the state changed, only if the toggle changed
					if (listener != null && targetToggle != checked) {
						listener.onChanged(this, targetToggle);
					}
					setChecked(targetToggle);
					dragging = false;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			sliding = true;
			lastX = touchX;
			downX = touchX;
			// Uses the thumb's rect from the last draw to decide whether the press landed on it.
			touchOnThumb = downX < thumbRect.right
					&& downX > thumbRect.left;
			break;
		default:
			lastX = touchX;
			break;
		}
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void onChanged(View view, boolean checked);
	}
}
