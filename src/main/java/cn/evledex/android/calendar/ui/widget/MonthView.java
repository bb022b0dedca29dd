/*
 * Draws a six-week, seven-column month grid on a Canvas and turns taps on it into date callbacks.
 * setup or the constructor fixes selectedCalendar, and refreshDates derives today, the month's
 * first day and the selected row from it. onDraw then walks one Calendar cell by cell from the
 * first grid date, painting day numbers, today and selection backgrounds, schedule marks and
 * holiday or make-up workday labels. onTouchEvent maps a press to a grid index, and on release
 * rebuilds the date for that index and reports it through OnCellClickListener. Cell height comes
 * from the screen width and cell width from the view width.
 */
package cn.evledex.android.calendar.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.CalendarUtil;
import cn.evledex.android.calendar.util.HolidayWorkdayUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthView extends View {

	/**
	 * Static, so a change made through setFirstDayOfWeek applies to every MonthView in the
	 * process. Holds a Calendar DAY_OF_WEEK constant, from 1 (Sunday) to 7 (Saturday).
	 */
	private static int firstDayOfWeek = Calendar.SUNDAY;
	private Context context;
	
	private Paint backgroundPaint;
	private Paint textPaint;
	private Paint selectedTextPaint;
	private Paint selectedCellPaint;
	private Paint cellBorderPaint;
	private Paint bitmapPaint;
	
	private Bitmap selectedBitmap;
	private Bitmap todayBitmap;
	private Bitmap markBitmap;
	/** 日期后是否有日程*/
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Boolean> markedDays = new HashMap<Integer, Boolean>();
	
	// day number related.
	private float cellHeight;
	private float cellWidth;
	/** 日期圆点半径*/
	private int dotRadius;
	
	private int headerHeight;
	
	/** 日历中标记节假日和工作日圆形半径*/
	private float labelRadius;
	/** 日历中节假日文字高度*/
	private float labelTextHeight;
	
	private String holidayLabel,workdayLabel;
	private Paint labelPaint;
	
	private int holidayColor;
	private int workdayColor;
	
	private Calendar selectedCalendar = Calendar.getInstance();
	private Calendar today;
	private Calendar firstDayOfMonth;
	
	private OnCellClickListener onCellClickListener;


	private Rect touchedRect;
	/**
	 * Set by getCellPosition on ACTION_DOWN and read on ACTION_UP; the date it names is the grid's
	 * first date plus this many days.
	 */
	private int selectedIndex; // 0~41, a calendar for 6 weeks.
	
	/** 日历中选中日期所在行*/
	private int selectedRow;
	/** 日历中面板宽、高、日期文字高度*/
	private int viewWidth, viewHeight, headerTextHeight;
	/** 日历面板是否可选择*/
	private boolean selectionEnabled;
	/** 获取节假日、工作日数据*/
	private List<String> holidays,workdays;
	private Paint otherMonthTextPaint;
	
	public MonthView(Context context) {
		this(context, null, 0);
	}

	public MonthView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Number of leading cells taken by the previous month: how many days the date's weekday falls
	 * after firstDayOfWeek, wrapped into 0..6. For example, with Monday (2) as the first day and a
	 * month starting on Sunday (1), 1 - 2 = -1 becomes 6.
	 */
	private static int getWeekdayOffset(Calendar cal) {
		int lastDayOfPreviousMonth = cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
		if (lastDayOfPreviousMonth < 0) {
			lastDayOfPreviousMonth += 7;			
		}
		
		return lastDayOfPreviousMonth;
	}
	
	/**
	 * Values above 7 wrap, so drawWeekHeader can pass firstDayOfWeek + i up to 13; for example 8
	 * becomes 1, Sunday. A value that lands on no constant, such as 14 or 0, gives an empty
	 * string.
	 */
	private String weekdayName(int dayOfWeek) {
		if (dayOfWeek > 7) {
			dayOfWeek = dayOfWeek % 7;
		}
		
		String dayOfWeekLabel = "";
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			dayOfWeekLabel = "一";
			break;
		case Calendar.TUESDAY:
			dayOfWeekLabel = "二";
			break;
		case Calendar.WEDNESDAY:
			dayOfWeekLabel = "三";
			break;
		case Calendar.THURSDAY:
			dayOfWeekLabel = "四";
			break;
		case Calendar.FRIDAY:
			dayOfWeekLabel = "五";
			break;
		case Calendar.SATURDAY:
			dayOfWeekLabel = "六";
			break;
		case Calendar.SUNDAY:
			dayOfWeekLabel = "日";
			break;
		}
		
		return dayOfWeekLabel;
	}

	/**
	 * Order matters: refreshDates needs selectedCalendar, which is set at field initialization,
	 * and the font metrics below need the paints that initPaints creates. cellHeight is a seventh
	 * of the screen width rounded down, so 1080 px gives 154 px per row.
	 */
	private void init() {
		DisplayMetrics dispMetl = context.getResources().getDisplayMetrics();
		// There is no use for dp to pixel here!
		cellHeight = (float) Math.floor(dispMetl.widthPixels / 7.0f);
		headerHeight = UiHelper.dpToPx(context, 0);
		dotRadius = UiHelper.dpToPx(context, 2);
		labelRadius = UiHelper.dpToPx(context, 6);
		refreshDates();
		
		initPaints();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		headerTextHeight = (int) Math.ceil(fm.descent - fm.ascent);		// 日期数字高度
		
		fm = labelPaint.getFontMetrics();
		labelTextHeight = (int) Math.ceil(fm.descent - fm.ascent);		//	标签文字高度
		holidayColor = context.getResources().getColor(R.color.holiday_color);
		workdayColor = context.getResources().getColor(R.color.workday_color);
		holidayLabel = context.getString(R.string.holiday_label);
		workdayLabel = context.getString(R.string.workday_label);
		
		holidays = HolidayWorkdayUtils.getHolidays();
		workdays = HolidayWorkdayUtils.getMakeupWorkdays();
	}

	/**
	 * Turns a touch point into the pixel rectangle of its cell, measured from the grid top below
	 * the header, or null when the point is in the header. getCellPosition also updates
	 * selectedIndex as a side effect.
	 */
	private void updatePressedRect(float x, float y) {
		int[] matrixPos = getCellPosition(x, y);

		if (matrixPos == null) {
			touchedRect = null;
		} else {
			int calcLeft = (int) (matrixPos[1] * cellWidth);
			int calcTop = (int) (matrixPos[0] * cellHeight);
			touchedRect = new Rect(calcLeft, calcTop, (int) (calcLeft + cellWidth), (int) (calcTop + cellHeight));
		}
	}
	
	/**
	 * Fills the header band and centres each weekday label in its column. Only the first label's
	 * width is measured, and that width is used to centre all seven.
	 */
	private void drawWeekHeader(Canvas canvas) {
		canvas.drawRect(new Rect(0, 0, viewWidth, headerHeight), backgroundPaint);	// 画周日到周六天数所在框
		int lineTop = headerHeight / 2;
		float drawY = lineTop + headerTextHeight/3.0f;
		int maxDayHeaderLabelWidth = 0;
		//画周日到周六对应的字符
		for (int i = 0; i < 7; i++) {
			String dayOfWeekLabel = weekdayName(firstDayOfWeek + i);
			// 获取字符宽度
			if (maxDayHeaderLabelWidth == 0){
				maxDayHeaderLabelWidth = (int)textPaint.measureText(dayOfWeekLabel);
			}
			canvas.drawText(dayOfWeekLabel, i * cellWidth + (cellWidth / 2) -  maxDayHeaderLabelWidth/2, drawY, textPaint);
		}
	}
	
	/** 画今天所在格子背景*/
	private void drawTodayBackground(Canvas canvas, float left, float top) {
		// Centres the bitmap in the cell when one was given through setCellBitmap; otherwise
		// outlines the cell with the red stroke paint.
		if (todayBitmap != null) {
			float offsetX = (cellWidth - todayBitmap.getWidth()) / 2f;
			float offsetY = (cellHeight - todayBitmap.getHeight()) / 2f;
			canvas.drawBitmap(todayBitmap, left + offsetX, top + offsetY, null);
		} else {
			RectF cellRect = new RectF(left, top, left + cellWidth, top + cellHeight);
			canvas.drawRect(cellRect, cellBorderPaint);
		}
	}
	
	/** 画日期小圆点*/
	private void drawDayMark(Canvas canvas, float left, float top, boolean isSelected) {
		// The dot sits on the cell's vertical centre line, 0.8 of the digit text height below the
		// cell centre, so it falls under the day number.
		float markX = left + cellWidth / 2f;
		float markY = top + cellHeight / 2f + (int)(headerTextHeight*0.8f);
		
		// Draw the mark here.
		if (markBitmap == null) {
			if (isSelected) {
				canvas.drawCircle(markX, markY, dotRadius, selectedTextPaint); 
			} else {
				canvas.drawCircle(markX, markY, dotRadius, textPaint); 
			}
		} else {
			// A mark bitmap is placed in the cell's bottom-right corner instead, 1 px in from each
			// edge.
			float offsetX = left + cellWidth - markBitmap.getWidth() - 1;
			float offsetY = top + cellHeight - markBitmap.getHeight() - 1;
			canvas.drawBitmap(markBitmap, offsetX, offsetY, bitmapPaint);
		}
	}
	/** 画假日或工作日标签*/
	private void drawHolidayLabel(Canvas canvas ,float left,float top,boolean isHoliday,boolean isSelected){
		//日期框中心点X,Y
		float holidayLabelX = left + cellWidth / 2f;
		// The circle's centre is raised half the digit height above the cell centre and then one
		// labelRadius further, so the badge sits above the day number. drawRow passes whether the
		// date is in the shown month as isSelected.
		float holidayLabelY = top + cellHeight / 2f - headerTextHeight /2.0f;
		float holidayLabelTopY = holidayLabelY - labelRadius;
		// Only the holiday label is measured; the workday label is positioned using the same
		// width.
		int labelWidth = (int)labelPaint.measureText(holidayLabel);
		float labelX = left + (cellWidth / 2f) - labelWidth/1.9f;
		float labelY = holidayLabelY - labelTextHeight/3.5f;
		int stringColor;
		// In-month cells get opaque white text on the holiday or workday colour. Other cells get
		// half-transparent white on a faint dark circle. labelPaint is shared, so its colour is
		// set before each draw.
		if (isSelected) {
			stringColor = Color.parseColor("#ffffffff");
		} else {
			stringColor = Color.parseColor("#7fffffff");
		}
		int coverColor = Color.parseColor("#19000000");
		if (isHoliday) {
			if (isSelected) {
				labelPaint.setColor(holidayColor);
			} else {
				labelPaint.setColor(coverColor);
			}
			canvas.drawCircle(holidayLabelX, holidayLabelTopY, labelRadius, labelPaint);	// 设置假日文字所在圆
			labelPaint.setColor(stringColor);
			canvas.drawText(holidayLabel, labelX, labelY, labelPaint);		// 假日文字
		} else {
			if (isSelected) {
				labelPaint.setColor(workdayColor);
			} else {
				labelPaint.setColor(coverColor);
			}
			canvas.drawCircle(holidayLabelX, holidayLabelTopY, labelRadius, labelPaint);
			labelPaint.setColor(stringColor);
			canvas.drawText(workdayLabel, labelX, labelY, labelPaint);
		}
	}
	
	/**
	 * One Calendar instance is passed to every drawRow call, and each call advances it by seven
	 * days, so rows must be drawn in order from row 0.
	 */
	private void drawDays(Canvas canvas, Calendar month) {
		Calendar dateIter = getFirstCellDate(month);
		int numOfDays = CalendarUtil.maxDayOfMonth(month);
		int lastDayOfPreviousMonth = getWeekdayOffset(month);		// 获取每年每月的第一天至周日的偏移数，若第一天为周日则为0，周一则为1
		int headerOffsetY = headerHeight;	// 日期数字所在行的高度
		
		for (int row = 0; row < 6; row++) {
			float top = row * cellHeight + headerOffsetY;
			float textOffset = cellHeight / 2f + top + headerTextHeight/3.0f;
			drawRow(dateIter, row, lastDayOfPreviousMonth, numOfDays, canvas, top, textOffset);
		}
	}

	private void drawRow(Calendar dateIter, int row, int lastDayOfPreviousMonth, int numOfDays, Canvas canvas, float top, float textOffset) {
		// Every cell, whether drawn or skipped, advances dateIter by one day so that later cells
		// and rows stay aligned with the grid.
		for (int col = 0; col < 7; col++) {
			//年份不在1901至2035之间时不进行绘制
			if(dateIter.get(Calendar.YEAR) < 1901 || dateIter.get(Calendar.YEAR) > 2035){
				dateIter.add(Calendar.DATE, 1);
				continue;
			}
			int idx = row * 7 + col;
			float left = col * cellWidth;
			String dayString = String.valueOf(dateIter.get(Calendar.DAY_OF_MONTH));
			int offset = (int) textPaint.measureText(dayString);			// 获取单个日期数字的宽度
			float textLeft = (left + cellWidth / 2f) - offset / 2;		// 日期数字距离其框的一半距离
			boolean isDateInCurMonth;
			// A cell belongs to the shown month when idx lies in [offset, offset + numOfDays). For
			// a month that starts three cells in and has 30 days, indices 3 to 32 are in the
			// month, and idx - offset + 1 is the day of month.
			if (idx < lastDayOfPreviousMonth || idx >= lastDayOfPreviousMonth + numOfDays) {
				isDateInCurMonth = false;
			} else {
				isDateInCurMonth = true;
			}
					
			if (isDateInCurMonth) {
				// Calendar.equals compares the instant as well as the settings, so a match needs
				// the same time of day. today and dateIter both come from clones of
				// selectedCalendar with only their date fields changed.
				if (dateIter.equals(today)) {
					drawTodayBackground(canvas, left, top);		// 画今天所在格子背景
				}
				boolean isSelectedItem;
				if (selectionEnabled && dateIter.equals(selectedCalendar)) {
					isSelectedItem = true;
					drawSelectedBackground(canvas, left, top);	// 画选中格子的背景
					canvas.drawText(dayString, textLeft, textOffset, selectedTextPaint);	// 画选中天数
				} else {
					isSelectedItem = false;
					canvas.drawText(dayString, textLeft, textOffset, textPaint);			// 画非选中天数
				}
				// Marks are looked up by day of month, idx - offset + 1, and only for days within
				// the map's size.
				if ((idx - lastDayOfPreviousMonth) < markedDays.size() && 
						(idx - lastDayOfPreviousMonth) >= 0 && 
						markedDays.get(idx - lastDayOfPreviousMonth + 1) == true ) {
					drawDayMark(canvas, left, top, isSelectedItem);
				}
			}else {
				canvas.drawText(dayString, textLeft, textOffset, otherMonthTextPaint);
			}
			//画节假日和工作日标签	
			if(HolidayWorkdayUtils.isHoliday(holidays, dateIter)){
				// 判断是否为假日
				drawHolidayLabel(canvas, left, top, true ,isDateInCurMonth);
			}else if(HolidayWorkdayUtils.isMakeupWorkday(workdays, dateIter)){
				// 判断是否为周末调休工作日
				drawHolidayLabel(canvas, left, top, false,isDateInCurMonth);
			}
			
			dateIter.add(Calendar.DATE, 1);		
		}
	}

	/** 获取日历第一格的日期*/
	private Calendar getFirstCellDate(Calendar month) {
		int lastDayOfPreviousMonth = getWeekdayOffset(month);		// 获取一周首日至传入日期的偏移数
		// Works on a clone, so the caller's Calendar is not moved. The result is the date in row
		// 0, column 0; with three leading cells, that is the first of the month minus three days.
		Calendar dateIter = (Calendar) month.clone();
		dateIter.add(Calendar.DATE, -lastDayOfPreviousMonth);
		return dateIter;
	}

	private void refreshDates() {
		// A clone of selectedCalendar keeps its time of day and zone, and only year, month and day
		// are replaced by the current date. drawRow relies on this when comparing cells with
		// today.
		today = (Calendar) selectedCalendar.clone();
		Calendar now = Calendar.getInstance();	// reset the date...
		today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		
		firstDayOfMonth = (Calendar) selectedCalendar.clone();
		firstDayOfMonth.set(Calendar.DATE, 1);
		int offset = getWeekdayOffset(firstDayOfMonth);
		// Leading-cell count plus day of month, divided by 7: for example, offset 3 and day 10
		// give 13 / 7 = row 1.
		selectedRow = (offset + selectedCalendar.get(Calendar.DATE)) / 7;
	}
	
	private void drawSelectedBackground(Canvas canvas, float left, float top) {
		// Centres selectedBitmap when it is set; otherwise fills the cell with the green selection
		// paint.
		if (selectedBitmap != null) {
			float offsetX = (cellWidth - selectedBitmap.getWidth()) / 2f;
			float offsetY = (cellHeight - selectedBitmap.getHeight()) / 2f;
			canvas.drawBitmap(selectedBitmap, left + offsetX, top + offsetY, null);
		} else {
			RectF cellRect = new RectF(left, top, left + cellWidth, top + cellHeight);
			canvas.drawRect(cellRect, selectedCellPaint);
		}
	}
	
	public Calendar getCalendar() {
		// Returns a copy, so changing the result does not move the view's selection.
		return (Calendar) selectedCalendar.clone();
	}

	public int getViewHeight() {
		return viewHeight;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Days are drawn first and the header after them. While headerHeight is 0, the header is
		// not drawn.
		drawDays(canvas, firstDayOfMonth);
		if (headerHeight != 0) {
			drawWeekHeader(canvas);
		}
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the header plus six rows of cellHeight, and the height spec is ignored; width
		// takes the spec size as given. On a 1080 px wide screen this is 0 + 6 × 154 = 924 px.
		int height = headerHeight + (int)(6 * cellHeight);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		viewWidth = width;
		viewHeight = height;
		// cellWidth is known only after the first size change; until then it is zero, and every
		// column would be drawn at x = 0.
		cellWidth = (width / 7.0f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		// Returning true on ACTION_DOWN makes the view receive the matching ACTION_UP.
		case MotionEvent.ACTION_DOWN:
			updatePressedRect(x, y);
			return true;

		case MotionEvent.ACTION_UP:
			// A tap counts only when the release point is still inside the pressed cell. y is
			// shifted by the header because touchedRect is measured from the grid's top.
			if (touchedRect != null && touchedRect.contains((int)x, (int)(y - headerHeight))) {
				// The date is rebuilt from the grid start plus selectedIndex, so it also covers
				// the leading and trailing days of neighbouring months.
				Calendar clickedDate = getFirstCellDate(firstDayOfMonth);
				clickedDate.add(Calendar.DATE, selectedIndex);
				boolean isInCurrentMonth = CalendarUtil.isSameMonth(clickedDate, firstDayOfMonth);
				if (isInCurrentMonth) {
					// click the DAY cell of current month!
					selectedRow = selectedIndex / 7;
					// Compared by day of month only: a second tap on the selected day reports
					// onSelectedDateClick, and any other day becomes the new selection.
					if (clickedDate.get(Calendar.DATE) == selectedCalendar.get(Calendar.DATE)) {
						// click the selected date again, set the check...
						notifySelectedCellClicked();
					} else {
						selectDate(clickedDate);
					}
					invalidate();
				} else {
					// NOT in current month, pass the calendar instance to listener.
					notifyOutOfMonthClick(clickedDate);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Sets the bitmaps drawn for today's cell, the selected cell and the day mark.
	 * 
	 * @param resId today's cell background
	 * @param resIdSelected selected cell background
	 * @param resIdMark day mark
	 */
	public void setCellBitmap(Bitmap resId, Bitmap resIdSelected, Bitmap resIdMark) {
		// Any of the three may be null; each draw method then falls back to a painted dot or
		// rectangle.
		todayBitmap = resId;
		selectedBitmap = resIdSelected;
		markBitmap = resIdMark;
	}

	public void setFirstDayOfWeek(int dayOfWeek) {
		// Values outside SUNDAY..SATURDAY are ignored, but the view is still invalidated. Because
		// the field is static, other instances use the new value on their next draw.
		if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
			firstDayOfWeek = dayOfWeek;
		}
		invalidate();
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		onCellClickListener = listener;
	}

	/**
	 * Reset the calendar as the given one.
	 * 
	 * @param calArg
	 *            , calArg is NOT the selected date, find it out by
	 *            getCalendar();
	 * @param dayOrIndex
	 *            day of month to select, limited to the last day of the month
	 */
	public void setup(Calendar calArg, int dayOrIndex) {
		EvtLog.debug("MonthView", "setup: " + CalendarUtil.formatDate(calArg) + ", " + dayOrIndex);
		// Clones the argument so that later changes to the caller's Calendar do not reach the
		// view, then caps the day at the month's length. Asking for day 31 in a 30-day month
		// selects day 30; a day below 1 is not capped.
		selectedCalendar = (Calendar) calArg.clone();
		int lastDayOfMonth = CalendarUtil.maxDayOfMonth(calArg);		// 获取本月最后一天
		selectedCalendar.set(Calendar.DATE, Math.min(dayOrIndex, lastDayOfMonth));
		// Must run after the new selection is set, since today, the month start and the selected
		// row are all derived from it.
		refreshDates();
		invalidate();
	}
	
	private void selectDate(Calendar clickedDate) {
		// The selection changes even when no listener is registered; the click sound and the
		// callback happen only when one is set. The date is passed as epoch milliseconds.
		selectedCalendar = clickedDate;
		if (onCellClickListener != null) {
			MonthView.this.playSoundEffect(SoundEffectConstants.CLICK);
			onCellClickListener.onDateSelected(selectedCalendar.getTimeInMillis());
		}
	}
	
	private void notifySelectedCellClicked() {
		if (onCellClickListener != null) {
			MonthView.this.playSoundEffect(SoundEffectConstants.CLICK);
			onCellClickListener.onSelectedDateClick();
		}
	}
	
	private void notifyOutOfMonthClick(Calendar clickedDate) {
		// Only years from 1901 to 2035 are supported
		if (clickedDate.get(Calendar.YEAR) < 1901 || clickedDate.get(Calendar.YEAR) > 2035) {
			return;
		}
		
		// Reached only for years 1901 to 2035, the same range drawRow leaves blank, so taps on
		// out-of-month cells outside it report nothing.
		if (onCellClickListener != null) {
			MonthView.this.playSoundEffect(SoundEffectConstants.CLICK);
			onCellClickListener.onOutOfMonthClick(clickedDate.getTimeInMillis());
		}
	}

	private void initPaints() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.parseColor("#aaaadd"));
		Typeface tfNormal = UiHelper.getTypeface(context);
		
		// textPaint is 16 sp white. The selected and other-month paints below are copies of it, so
		// they share its size and typeface; otherMonthTextPaint stays white at alpha 100 of 255.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(tfNormal);
		textPaint.setStyle(Paint.Style.FILL);
		DisplayMetrics dispMetl = context.getResources().getDisplayMetrics();
		int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dispMetl);
		textPaint.setTextSize(txtSize);
		textPaint.setColor(Color.WHITE);
		
		selectedTextPaint = new Paint(textPaint);
		selectedTextPaint.setTypeface(tfNormal);
		int textColor = context.getResources().getColor(R.color.theme_color_sel);
		selectedTextPaint.setColor(textColor);
		
		otherMonthTextPaint = new Paint(textPaint);
		otherMonthTextPaint.setAlpha(100);
		
		cellBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cellBorderPaint.setStyle(Paint.Style.STROKE);
		cellBorderPaint.setColor(Color.RED);
		cellBorderPaint.setStrokeWidth(1);
		
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		selectedCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedCellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectedCellPaint.setColor(Color.GREEN);

		// label text
		int lblFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, dispMetl);
		// No colour is set here; drawHolidayLabel sets it before every circle and every text it
		// draws.
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setTextSize(lblFontSize);
	}

	private int[] getCellPosition(float x, float y) {
		// Taps on or above the header's bottom edge give no cell.
		if (y <= headerHeight) {
			return null;
		}
		
		// Column and row are the touch point's fraction of the grid width and height, times 7 and
		// 6, then truncated. In a 1080 px wide view, x = 500 gives 3.24, which is column 3.
		// selectedIndex is written here as a side effect.
		int col = (int) (x / viewWidth * 7);
		int top = (int)(cellHeight * 6);
		int row = (int) ((y - headerHeight) / top * 6);
		selectedIndex = row * 7 + col;
		return new int[] { row, col };
	}

	/**
	 * Callbacks fired from onTouchEvent for three cases: a repeat tap on the selected day, a newly
	 * chosen day in the shown month, and a tap on a day of a neighbouring month. Timestamps come
	 * from Calendar.getTimeInMillis.
	 */
	public interface OnCellClickListener {
		public abstract void onSelectedDateClick();
		public abstract void onDateSelected(long timestamp);
		public abstract void onOutOfMonthClick(long timestamp);
	}
}
