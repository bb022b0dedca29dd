/*
 * Horizontal strip of fixed-size children whose positions come from imageLocate's ordered records
 * rather than from child order: onMeasure sizes the strip to the records' total width, and
 * onLayout places each child at its record's left and top. Touch scrolling uses a VelocityTracker
 * and a Scroller and allows a limited overshoot that springBack pulls in. Sorting is a drag: the
 * long-click listener hides a child, then the host calls onDragAction with 1, 2 and 3. Moves post
 * a delayed matchBlankTask that shifts neighbours and reorders records, and the end of a drag
 * posts createBlankTask.
 */
package cn.evledex.android.calendar.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Scroller;

import cn.evledex.android.calendar.dragsort.model.childInfo;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildClickListener;

import java.util.List;

// 支持长按拖动的view ,一个水平列表组成的scrollview
public class DragSortScrollView extends ViewGroup {
	protected Scroller scroller;
	// 支持滑动的view ，如列表
	protected View scrollView;
	protected Context context;

	// 像素密度、屏幕高度、宽度
	public static float density;
	private static float screenHeight;
	/**
	 * Static, so it is shared by every instance: initMetrics sets it to the display width, and
	 * each onMeasure overwrites it with the lesser of the width spec and the content width.
	 */
	static float screenWidth;
	// 缩放比例
	private static float scaleY, scaleX;
	private WindowManager windowManager;
	// 长按时浮动的快照view，真实view会隐藏
	private WindowManager.LayoutParams floatParams;
	private ImageView floatImageView;
	private Bitmap floatBitmap;
	private VelocityTracker velocityTracker;
	private boolean scrolling=false;
	private final int minMoveDistance = 5;// 超过5像素移动距离，判定为scroll
	/**
	 * Both fling limits are in pixels per second, because computeCurrentVelocity is given a unit
	 * of 1000 ms.
	 */
	private int minFlingVelocity = 100;
	private int maxFlingVelocity = 1100;
	private int boundWidth = 125;// 最左边、最右边空出boundWidth宽的空间
	private float lastX,lastY;// 记录当次滑动的初始点
	private int lastDeltaX;// 记录上次滑动距离，用于滑动时突出回滑时的偏移异常
	private int scrollDuration = 200;// 回弹滑动时长
	/**
	 * Shared margin used for the vertical touch slack, the float window's edge gap and the
	 * trailing space in getTotalWidth.
	 */
	int padding = 18;
	int startX = 0;
	private int startY = 0;
	// 向左、右滑动最大距离
	private int overScrollDistance = 30;
	// 当次滑动pointerId
	private int activePointerId = -1;
	private boolean flinging = false;
	// 子view点击回调
	OnChildClickListener childClickListener;
	/**
	 * Set by the long-click listener and by onDragAction(1), cleared by cancelDrag; while it is
	 * set, onInterceptTouchEvent claims every move.
	 */
	boolean dragging = false;
	// 保存child的位置信息
	public DragSortScrollView$ImageLocate imageLocate = new DragSortScrollView$ImageLocate(this);
	// 渲染
	public Handler handler = new Handler();
	int position;
	DragSortScrollView$ChildFloatViewManager floatViewManager;
	// 拖动的view
	View dragChild;
	/**
	 * -1 means no slot has matched yet, so the next move always posts a matchBlankTask.
	 */
	private int lastMatchIndex;// 上次匹配搜索位置index
	// 创建动画块 runnable
	DragSortScrollView$createBlankRunnable createBlankTask;
	DragSortScrollView$matchBlankRunnable matchBlankTask;
	// 区分长按、单击事件
	public DragSortScrollView$onLongClickListener longClickListener = new DragSortScrollView$onLongClickListener(this);
	public DragSortScrollView$onClickListener clickListener = new DragSortScrollView$onClickListener(this);
	// 当前拖动的view index
	int dragIndex = -1;

	/**
	 * Called from both constructors; it writes the static metrics for every instance.
	 */
	public static void initMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		scaleY = 1;
		scaleX = 1;
		density = metrics.density;
	}

	/**
	 * Like the attribute constructor, this sets up the metrics, context, scrollView and scroller.
	 */
	public DragSortScrollView(Context context) {
		super(context);
		initMetrics(context);
		this.context = getContext();
		scroller = new Scroller(this.context);
		scrollView = this;
		setAnimationCacheEnabled(true);
	}

	public DragSortScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMetrics(context);
		this.context = getContext();
		scroller = new Scroller(this.context);
		scrollView = this;
		setAnimationCacheEnabled(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.d("MyScrollView", "onInterceptTouchEvent action = "+ event.getAction() );
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (scrolling)) {
			// We're scrolling, so yes, intercept the event
			return true;
		}
		float x = event.getX();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x2 = x;
				lastX = x2;
				activePointerId = event.getPointerId(0);

				/*
				 * If being flinged and user touches, stop the fling. isFinished
				 * will be false if being flinged.
				 */
				scrolling = !scroller.isFinished();
				// 按在子view之间的空白处也视为滑动
				if (pointToPosition((int) x2, (int) event.getY()) == -1
						&& (event.getY() < startY + getChildAt(0).getMeasuredHeight()
						+ padding)&& event.getY()>startY) {
					scrolling = true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				/*
				 * scrolling is true if the user makes a minimum move which we
				 * carefully detect in this method. ( 如果用户触搸时移动过小将不认为是移动
				 * ）
				 */
				if (activePointerId != -1) {
					final int pointerIndex = event
							.findPointerIndex(activePointerId);
					final float xMovePointer = event.getX(pointerIndex);
					// During a drag, every move is kept from the children and only the latest
					// point is tracked.
					if (dragging) {
						lastX = xMovePointer;
						lastY = event.getY(pointerIndex);
						return true;
					}
					final int xDiff = (int) Math.abs(xMovePointer - lastX);
					// Example: lastX 100 and a move to 107 give xDiff 7, which is over the 5 px
					// threshold, so scrolling starts.
					if (xDiff > minMoveDistance && !dragging) {
						scrolling = true;
						lastX = xMovePointer;
						final ViewParent parent = getParent();
						if (parent != null) {
							// Disallow the parent to intercept etc for this
							// event stream
							parent.requestDisallowInterceptTouchEvent(true);
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				scrolling = false;
				activePointerId = -1;
				break;
			}
			case MotionEvent.ACTION_UP:
				scrolling = false;
				activePointerId = -1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				break;
		}

		return scrolling;
	}

	// 处理横向滑动及惯性滑动
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Log.d("MyScrollView", "onTouchEvent action = "+ event );

		if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false; // We don't want the events.
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		float x = event.getX();

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A press below the strip's band is ignored and leaves lastX and the pointer id
				// unchanged.
				if (event.getY() > startY + getChildAt(0).getHeight() + padding) {
					break;
				}

				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

				lastX = x;
				activePointerId = event.getPointerId(0);
				break;

			case MotionEvent.ACTION_MOVE:
				if (scrolling) {
					if (floatImageView != null) {
						windowManager.removeView(floatImageView);
						floatImageView = null;
						if (floatBitmap != null) {
							floatBitmap.recycle();
							floatBitmap = null;
						}
					}

					// Scroll to follow the touchid
					final int pointerIndex = event
							.findPointerIndex(activePointerId);
					x = event.getX(pointerIndex);

					// Positive when the finger moves left, which increases scrollX.
					final int deltaX = (int) (lastX - x);
					lastX = x;

					final int toX = getScrollX() + deltaX;
					final int toMinX = -boundWidth;
					// The range defaults to the view width, which onMeasure sets to the content
					// width. Example: range 1000, boundWidth 125 and screenWidth 720 give toMaxX
					// 405 and toMinX -125.
					int toMaxX = computeHorizontalScrollRange();
					toMaxX += boundWidth;
					toMaxX -= screenWidth;
					if (toX >= toMinX && toX <= toMaxX) {
						// A move against the previous direction scrolls only when it exceeds 3 px.
						// For example, after +6 a -2 is dropped but still saved as lastDeltaX, so
						// a following -2 passes.
						if (lastDeltaX * deltaX > 0) {
							scrollBy(deltaX, 0);
						} else {
							if (Math.abs(deltaX) > 3) {
								scrollBy(deltaX, 0);
							}
						}
					} else if (toX < toMinX) {
						scrollTo(-boundWidth, 0);
					} else if (toX > toMaxX) {
						scrollTo(toMaxX, 0);
					}
					lastDeltaX = deltaX;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (scrolling) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity is in px per second, capped at 1100; its sign follows the finger,
					// so fling gets it negated to match the scroll direction.
					velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
					final int initialVelocity = (int) velocityTracker
							.getXVelocity(activePointerId);

					if ((getChildCount() > 0)
							&& (Math.abs(initialVelocity) > minFlingVelocity)) {
						fling(-initialVelocity);
					} else {
						springBack(false);
					}

					// The pointer and tracker are reset only for a scrolling gesture; otherwise
					// the tracker keeps collecting events.
					activePointerId = -1;
					scrolling = false;

					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (scrolling && getChildCount() > 0) {
					activePointerId = -1;
					scrolling = false;

					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				break;
		}

		return scrolling;
	}

	/**
	 * Flings between -overScrollDistance and the content width minus screenWidth plus
	 * overScrollDistance; a total of 1000 on a 720 screen gives 310. When the Scroller finishes,
	 * computeScroll sees flinging and calls springBack.
	 */
	private void fling(int velocityX) {
		int width = (int) (Math.min(computeHorizontalScrollRange(),
				imageLocate.getTotalWidth())
				- screenWidth + overScrollDistance);

		if (getChildCount() > 0) {
			flinging = true;
			scroller.fling(getScrollX(), 0, velocityX, 0, -overScrollDistance,
					width, 0, 0);
			invalidate();
		}
	}

	/**
	 * When the tracked pointer lifts, tracking moves to the other of the first two pointers and
	 * lastX is reset to it, so the next delta does not jump; the velocity history is cleared too.
	 */
	private void handlePointerUp(MotionEvent event) {
		final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = event.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastX = event.getX(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i = getChildCount();
		for (int idx = 0; idx < i; idx++) {
			View child = getChildAt(idx);
			int index = getChildPosition(child);
			int left = imageLocate.childInfos.get(index).getLeft();
			int top = imageLocate.childInfos.get(index).getTop();
			if (child.getVisibility() == View.VISIBLE) {
				child.layout(left + 10, top + 10,left + child.getMeasuredWidth()-10, top
						+ child.getMeasuredHeight()-10);//此处得出的view的大小可能会变化
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);

				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				int viewWidth = layoutParams.width;
				int viewHeight = layoutParams.height;

				int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(viewWidth,
						MeasureSpec.EXACTLY);
				int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(
						viewHeight, MeasureSpec.EXACTLY);

				child.measure(widthMeasureSpec2, heightMeasureSpec2);
			}

			View child = getChildAt(0);
			setMeasuredDimension(imageLocate.getTotalWidth(),
					child.getMeasuredHeight());
		} else {
			setMeasuredDimension(0, 0);
		}

		screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		screenWidth = Math.min(screenWidth, imageLocate.getTotalWidth());
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int x = scroller.getCurrX();

			scrollBy(x - oldX, 0);

			onScrollChanged(x, 0, oldX, 0);

			postInvalidate();
		} else {
			if (flinging) {
				flinging = false;
				springBack(false);
			}
		}
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}

	/**
	 * Shifts every record between the dragged item's index and the target by the item's width, and
	 * moves dragChild by the sum of their widths. Example with widths A 100, B 120 and C 80:
	 * moving A to 2 slides B and C left by 100 and moves A right by 200, and the task then
	 * reorders the list to [B, C, A] with lefts 0, 120 and 200.
	 */
	void moveDragChild(childInfo item, int targetPosition, boolean isFromTask) {

		if (!isFromTask) {
			// 一旦当前view发生移动,取消推迟任务!
			handler.removeCallbacks(matchBlankTask);
		}

		int totalTransition = 0;
		int width;
		if (item.getPosition() < targetPosition) {
			// findInsertPosition returns the count when the point is past the last item, which
			// maps here to the last index.
			if (targetPosition == imageLocate.childInfos.size()) {
				targetPosition--;
			}

			width = -item.getWidth();

			for (int i = item.getPosition() + 1; i <= targetPosition; i++) {
				childInfo shifted = imageLocate.childInfos.get(i);
				animateChildShift(shifted.getId(), width);
				totalTransition += shifted.getWidth();
			}
		} else if (item.getPosition() > targetPosition) {
			width = item.getWidth();
			for (int i = targetPosition; i < item.getPosition(); i++) {
				childInfo shifted = imageLocate.childInfos.get(i);
				animateChildShift(shifted.getId(), width);
				totalTransition -= shifted.getWidth();
			}
		}
		// 动画最终结果
		dragChild.layout(dragChild.getLeft() + totalTransition, // dragIndex
				dragChild.getTop(), dragChild.getRight() + totalTransition,
				dragChild.getBottom());

		item.setLeft(item.getLeft() + totalTransition);

		// Reordering recomputes every left from the stored widths, so it has to run after the
		// shift animations have read the old lefts.
		if (isFromTask) {
			// 调整顺序
			imageLocate.moveChildInfo(item, targetPosition);
		}
	}

	/**
	 * Converts the float's left to the content x of its centre and returns the first index whose
	 * span, widened on the left by padding, contains it. It returns 0 when the point is left of
	 * the first item and count when past the last. Example: items at 0 (100 wide) and 100 (120
	 * wide), float x 50, width 240 and scrollX 0 give a centre of 170, which falls in item 1.
	 */
	public int findInsertPosition(int x, int y, int width, int height) {
		x += getScrollX() + width / 2;
		int count = imageLocate.childInfos.size();
		if (count == 0) {// 在数组为空的情况下
			return 0;
		} else {
			if (x >= imageLocate.childInfos.get(0).getLeft() - padding) {
				for (int i = 0; i < count; i++) {
					childInfo item = imageLocate.childInfos.get(i);
					if (x <= item.getLeft() + item.getWidth()) {
						if (x >= item.getLeft() - padding) {
							return i;
						}
					}
				}

			} else {
				return 0;
			}
		}

		return count;
	}

	/**
	 * Returns the list index of the record with the view's id, or 0 when none matches, which looks
	 * the same as the first item.
	 */
	public int getChildPosition(View view) {
		int result = 0;
		int resId = view.getId();
		for (int i = 0; i < imageLocate.childInfos.size(); i++) {
			if (resId == imageLocate.childInfos.get(i).getId()) {
				result = i;
				break;
			}
		}

		return result;
	}

	// 通过坐标值获取元素所在位置
	public int pointToPosition(int x, int y) {
		final int count = getChildCount();
		if (count > 0) {
			int scrollX = getScrollX();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if ((y >= child.getTop()) && (y <= child.getBottom())) {
					if ((x >= (child.getLeft() - scrollX))
							&& (x <= (child.getRight() - scrollX))) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Prepares window parameters for a fixed-size snapshot window at the touch point that takes no
	 * touches, pulling x in from the screen edges. Example: screenWidth 720, padding 18, width 238
	 * and x 600 give x 464.
	 */
	private void createFloatView(int x, int y) {
		floatParams = new WindowManager.LayoutParams();
		floatParams.gravity = Gravity.TOP | Gravity.LEFT;

		floatParams.x = x;
		floatParams.y = y;

		floatParams.height = padding * 2 + 206;
		floatParams.width = padding * 2 + 202;

		// 不获取焦点、不接收触摸
		floatParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		floatParams.format = PixelFormat.TRANSLUCENT;
		floatParams.windowAnimations = 0;// 浮动窗口不要动画
		// 边缘判断
		if ((floatParams.x + floatParams.width) >= screenWidth) {
			floatParams.x = (int) ((screenWidth - floatParams.width) - padding);
		} else if (floatParams.x <= 0) {
			floatParams.x = padding;
		}

		lastMatchIndex = -1;
	}

	// 长按激活快照replace子元素View时移动数据，使插入为当前position数据
	private void moveFloatView(int deltaX, int deltaY) {//X、Y方向移动差值
		if (floatParams != null) {
			floatParams.x -= deltaX;
			floatParams.y -= deltaY;

			// 上下出界
			if (floatParams.y < startY - padding / 2) {
				floatParams.y = startY - padding / 2;
			} else if (floatParams.y > startY + floatParams.height - padding * 2
					+ padding / 2) {
				floatParams.y = startY + floatParams.height - padding * 2
						+ padding / 2;
			}

			// 右侧出界
			if (floatParams.x + floatParams.width >= screenWidth) {
				floatParams.x = (int) (screenWidth - floatParams.width);
			}
			// 空元素测试,使当前view的数据插入到指定位置
			int nextIndex = findInsertPosition(floatParams.x, floatParams.y,
					floatParams.width, floatParams.height);
			// A new slot cancels the pending task and schedules another, so the records reorder
			// only after the float rests 300 ms over one slot; dragChild must be set by then.
			if (lastMatchIndex != nextIndex) {
				handler.removeCallbacks(matchBlankTask);// 移动时，更新最大距离,生成新的任务
				// int resId, int targetIndex
				matchBlankTask = new DragSortScrollView$matchBlankRunnable(this, dragChild.getId(),
						nextIndex); // 300毫秒后 处理呈现空白块
				handler.postDelayed(matchBlankTask, 300);

				lastMatchIndex = nextIndex;
			}

			// 当前状态下， 空元素当前状态
			int scrollX = getScrollX();
			int velocityX = floatParams.width;
			// 动态无需滑动
			if (floatParams.x + floatParams.width >= screenWidth) {
				if ((scrollX + 10) <= computeHorizontalScrollRange()
						- screenWidth) {// 空元素当前位置============视线右边缘位置
					scrollBy(10, 0);
				} else {
					scrollBy((int) (computeHorizontalScrollRange() - screenWidth - scrollX), 0);
				}
			} else if (floatParams.x <= 0) {// 空元素当前位置============视线左边缘位置
				if ((scrollX - 10) >= 0) {
					scrollBy(-10, 0);
				} else {
					if (scrollX != 0) {
						scrollBy((0 - scrollX), 0);
					}
				}
			}
		}
	}

	/**
	 * Drag protocol from the host: 1 starts at the touch point, 2 moves by the change from the
	 * last point, and 3 ends. Ending cancels pending tasks, schedules the slide-in of the dragged
	 * child and the ones after it 100 ms later, and clears the drag state.
	 */
	public void onDragAction(int dragType, int x, int y) {
		switch (dragType) {
			case 1:// 开始拖动
				lastX = x;
				lastY = y;
				dragging = true;

				createFloatView((int) lastX, (int) lastY);
				break;
			case 2:// 拖动中
				if (dragging) {
					moveFloatView((int) (lastX - x), (int) (lastY - y));
					lastX = x;
					lastY = y;
				}
				break;
			case 3:// 拖动结束
				Log.d("MyScrollView", "移除图片块");
				// 被移除或取消
				cancelPendingTasks();
				if (dragChild != null) {
					Log.d("MyScrollView",
							"移除版块动画  mDragChild.getId() = "
									+ dragChild.getId() + "   "
									+ this.getClass());
					// 动画
					createBlankTask = new DragSortScrollView$createBlankRunnable(this,
							dragChild.getId(), 1);
					handler.postDelayed(createBlankTask, 100); // 100毫秒后
				}

				cancelDrag();
				break;
		}

	}

	public void cancelDrag() {
		if (dragging) {
			lastMatchIndex = -1;
			dragging = false;
		}
	}

	// info != null
	final void animateChildMove(int resId, int width) {
		final View view = findViewById(resId);
		final childInfo info = imageLocate.getChildInfo(resId);

		int offsetX = width / 24;
		int left = info.getLeft();
		int top = info.getTop();
		int measuredWidth = view.getMeasuredWidth();
		int bottom = view.getMeasuredHeight() + top;
		int startLeft = left - width;

		for (int i = 1; i < 25; i++) {
			handler.postDelayed(new FrameRunnable(this, i, view, left, top,
					measuredWidth, bottom, startLeft + offsetX * i), i * 10);
		}
	}


	// 动效 拖动view
	private void animateChildShift(int viewId, int width) {
		final View view = findViewById(viewId);
		final childInfo info = imageLocate.getChildInfo(viewId);

		int offsetX = width / 24;
		int left = info.getLeft();
		int top = info.getTop();
		int measuredWidth = view.getMeasuredWidth();
		int bottom = view.getMeasuredHeight() + top;
		int targetLeft = width + left;

		for (int i = 1; i < 25; i++) {
			handler.postDelayed(new FrameRunnable(this, i, view, targetLeft, top,
					measuredWidth, bottom, left + offsetX * i), i * 10);
		}

	}

	// 更新字view 位置信息
	public void updateChildPositions(List<childInfo> list, boolean isUseCache) {
		int count = list.size();
		if (count == 0) {// 在数组为空的情况下
			return;
		}

		int y = startY;
		for (int i = 0; i < count; i++) {
			childInfo item = list.get(i);
			item.setPosition(i);

			if (isUseCache) {
				int x = startX;
				for (int j = 0; j < i; j++) {
					childInfo item2 = list.get(j);
					View view = findViewById(item2.getId());
					x += view.getMeasuredWidth();

				}

				item.setLeft(x);
				item.setTop(y);
			} else {
				int x = startX;

				for (int j = 0; j < i; j++) {
					childInfo item2 = list.get(j);
					x += item2.getWidth();
				}
				item.setLeft(x);
				item.setTop(y);
			}
		}

	}

	//反弹 滑动回拉
	public void springBack(boolean isBack) {
		int scrollX = getScrollX();
		int width = imageLocate.getTotalWidth();

		if (scrollX < 0) {// 左边界弹回
			scroller.startScroll(scrollX, 0, -scrollX, 0, scrollDuration);
			invalidate();
		} else if (scrollX > (width - screenWidth)) {//右边界弹回
			scroller.startScroll(scrollX, 0, (int) (width - screenWidth - scrollX), 0,
					scrollDuration);
			invalidate();
		}
	}

	public void cancelPendingTasks() {
		if (createBlankTask != null) {
			handler.removeCallbacks(createBlankTask);
		}

		if (matchBlankTask != null) {
			handler.removeCallbacks(matchBlankTask);
		}
	}

	/**
	 * The click callback carries this row position; each entry keeps its own index in the row.
	 */
	public void setPosition(int position) {
		this.position = position;
		final DragSortScrollView$ImageLocate imagePositionList = this.imageLocate;
		if (imagePositionList != null) {
			for (int i = 0; i < imageLocate.childInfos.size(); i++) {
				imageLocate.childInfos.get(i).setPosition(i);
			}
		}
	}

	public void setChildFloatViewManager(DragSortScrollView$ChildFloatViewManager manager) {
		this.floatViewManager = manager;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		this.childClickListener = l;
	}

	/**
	 * moveFloatView and moveDragChild move this view; it is hidden so that the float snapshot
	 * stands in for it.
	 */
	public void setDragChildView(View v) {
		this.dragChild = v;
		this.dragChild.setVisibility(INVISIBLE);
	}

	public void setBoundWidth(int boundWidth) {
		this.boundWidth = boundWidth;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

		boolean more = super.drawChild(canvas, child, drawingTime);

		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG ));
		super.dispatchDraw(canvas);
	}

	/**
	 * One frame of a shift or slide-in animation, laid out with the same 10 px inset as onLayout.
	 * Frame 24 snaps to startLeft, which the caller passes as the final left; for a slide-in that is
	 * the child's stored x, which corrects the rounding of width/24.
	 */
	private static class FrameRunnable implements Runnable {
		final int bottom;
		final int endLeft;
		final int index;
		final DragSortScrollView scrollView;
		/**
		 * Holds the final left that frame 24 snaps to; endLeft is the intermediate left used by
		 * the other frames.
		 */
		final int startLeft;
		final int startTop;
		final View target;
		final int width;

		FrameRunnable(DragSortScrollView scrollView, int i, View view, int startLeft, int startTop, int width, int bottom, int endLeft) {
			this.scrollView = scrollView;
			this.index = i;
			this.target = view;
			this.startLeft = startLeft;
			this.startTop = startTop;
			this.width = width;
			this.bottom = bottom;
			this.endLeft = endLeft;
		}

		public void run() {
			// Every other frame uses the intermediate endLeft.
			if (index == 24) {
				target.layout(startLeft + 10, startTop + 10, (startLeft + width) - 10, bottom - 10);
			} else {
				target.layout(endLeft + 10, startTop + 10, (endLeft + width) - 10, bottom - 10);
			}
			target.postInvalidate();
		}
	}
}
