/*
 * Draws one row of seven day cells for the week that holds the selected date, and turns taps into
 * selection. setup stores the date, clamps its year to 1901–2035 and recomputes today and
 * weekStart. onSizeChanged sets cellWidth, which drawing and hit testing depend on. A press
 * records the tapped column; a release in the same cell either selects that day or reports a
 * repeat tap. The first weekday is static, so all instances share it.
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

import cn.evledex.android.calendar.util.CalendarUtil;
import cn.evledex.android.calendar.util.HolidayWorkdayUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekView extends View
{
	private Context context;

	// 当天日期
	private Calendar today;

	// 用于显示的日历
	private Calendar selected = Calendar.getInstance();

	// 当前周的日历
	private Calendar weekStart;

	// 是否高亮已选择的日期
	private boolean highlightSelected;

	// 有事件的日期
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Boolean> marks = new HashMap<Integer, Boolean>();

	// 假期
	private List<String> holidays;
	// 调休过来需要上班的工作日
	private List<String> workdays;

	// View的高宽
	private int viewHeight;
	private int viewWidth;

	// 单元格高宽
	private float cellHeight;
	/**
	 * Set only in onSizeChanged as width / 7, so it is 0 until the view has been laid out.
	 */
	private float cellWidth;

	// week header的高度
	private int headerHeight;
	// 文字的高度
	private float textHeight;

	/**
	 * Holds a Calendar day constant, 1 (SUNDAY) to 7 (SATURDAY). Because it is static,
	 * setFirstDayOfWeek on any WeekView changes every instance and getWeekStart.
	 */
	private static int firstDayOfWeek = Calendar.SUNDAY;
	private Paint headerPaint;
	// 日期的颜色
	private Paint textPaint;
	// 选中日期颜色
	private Paint selectedTextPaint;
	// 选中背景
	private Bitmap selectedBackground;
	// 选中日期背景
	private Paint selectedPaint;
	// 今日边线
	private Paint borderPaint;
	// 日期下面事件标记背景
	private Bitmap markBitmap;
	// 日期下面事件标记半径
	private int markRadius;
	// 假日背景Paint
	private Paint holidayPaint;
	// 假日标记背景颜色
	private int todayColor;
	// 调休标记背景颜色
	private int holidayColor;
	// 假日、调休文本
	private String todayText;
	private String holidayText;

	private float holidayTextHeight;
	private float holidayRadius;

	// 今日背景
	private Bitmap bitmap;
	private Paint bitmapPaint;
	/**
	 * Column 0–6 of the last press below the header. getCellIndex writes it, and a release reads
	 * it to find the tapped day.
	 */
	private int selectedOffset;
	/**
	 * Cell rectangle from the last press, or null when the press hit the header; a release must
	 * fall inside it to count.
	 */
	private Rect selectionRect;
	private WeekView$OnCellClickListener listener;

	public WeekView( Context context )
	{
		this( context, null );
	}

	public WeekView( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}

	public WeekView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		this.context = context;
		initViews();
	}

	/**
	 * Maps a Calendar day constant to its column name. Values 8–13 occur when firstDayOfWeek + i
	 * passes Saturday, and % 7 wraps them: with first day 2 and i 6 the value is 8, which maps to
	 * 1, Sunday. Unmapped values give an empty string.
	 */
	private String getDayName( int day )
	{
		if( day > 7 )
		{
			day = day % 7;
		}
		String name = "";
		switch( day )
		{
			case 1:
				name = "日";
				break;
			case 2:
				name = "一";
				break;
			case 3:
				name = "二";
				break;
			case 4:
				name = "三";
				break;
			case 5:
				name = "四";
				break;
			case 6:
				name = "五";
				break;
			case 7:
				name = "六";
				break;
		}
		return name;
	}

	/**
	 * Steps back on a clone to the latest firstDayOfWeek on or before the given day. With SUNDAY
	 * first and a Wednesday (4): (4 - 1 + 7) % 7 = 3 days back. With MONDAY first and a Sunday
	 * (1): (1 - 2 + 7) % 7 = 6 days back.
	 */
	public static Calendar getWeekStart( Calendar calendar )
	{
		Calendar weekStart = (Calendar)calendar.clone();
		weekStart.add( Calendar.DATE, -( ( weekStart.get( Calendar.DAY_OF_WEEK ) - firstDayOfWeek + 7 ) % 7 ) );
		return weekStart;
	}

	private void initViews()
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Row height comes from the screen width, not the view width: 1080 px / 7 floors to 154
		// px, and onMeasure uses it as the view height.
		cellHeight = (float)Math.floor( dm.widthPixels / 7.0f );

		headerHeight = UiHelper.dpToPx( context, 0.0f );
		markRadius = UiHelper.dpToPx( context, 2.0f );
		holidayRadius = UiHelper.dpToPx( context, 6.0f );

		updateCalendars();

		// Must run before the font metrics below are read, because textPaint and holidayPaint are
		// created here.
		initPaints();

		// measure text height
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (float)Math.ceil( fm.descent - fm.ascent );
		// 计算假日文字高度
		Paint.FontMetrics holidayFm = holidayPaint.getFontMetrics();
		holidayTextHeight = (float)Math.ceil( holidayFm.descent - holidayFm.ascent );

		// 初始化颜色和文本
		todayColor = context.getResources().getColor( 2131230789 );
		holidayColor = context.getResources().getColor( 2131230790 );
		todayText = context.getString( 2131492900 );
		holidayText = context.getString( 2131492901 );

		holidays = HolidayWorkdayUtils.getHolidays();
		workdays = HolidayWorkdayUtils.getMakeupWorkdays();
	}

	/**
	 * Stores the pressed cell as a rectangle starting at headerHeight, or null for a header press.
	 * For example, column 3 with cellWidth 154.29 spans 462 to 616.
	 */
	private void updateSelection( float x, float y )
	{
		int cellIndex = getCellIndex( x, y );
		if( cellIndex == -1 )
		{
			selectionRect = null;
		}
		else
		{
			int left = (int)( cellIndex * cellWidth );
			int top = headerHeight;

			selectionRect = new Rect( left, top, (int)( left + cellWidth ), (int)( top + cellHeight ) );
		}
	}

	private void drawWeekHeader( Canvas canvas )
	{
		canvas.drawRect( new Rect( 0, 0, viewWidth, headerHeight ), headerPaint );

		// headerHeight / 2 is integer division; adding a third of the text height lowers the
		// baseline toward the middle of the band.
		float baseline = headerHeight / 2 + textHeight / 3;

		int textWidth = 0;
		for( int i = 0; i < 7; i++ )
		{
			int day = firstDayOfWeek + i;
			String text = getDayName( day );

			// The width is measured only from the first name and reused to centre the other six.
			if( textWidth == 0 )
			{
				textWidth = (int)textPaint.measureText( text );
			}

			float left = i * cellWidth + cellWidth / 2 - textWidth / 2;
			canvas.drawText( text, left, baseline, textPaint );
		}
	}

	/**
	 * Today's cell gets the today bitmap centred in it, or without one a 1 px red outline from
	 * borderPaint.
	 */
	private void drawCellBackground( Canvas canvas, float left, float top )
	{
		if( this.bitmap != null )
		{
			float bitmapLeft = ( cellWidth - this.bitmap.getWidth() ) / 2;
			float bitmapTop = ( cellHeight - this.bitmap.getHeight() ) / 2;
			canvas.drawBitmap( this.bitmap, left + bitmapLeft, top + bitmapTop, null );
		}
		else
		{
			canvas.drawRect( new RectF( left, top, left + cellWidth, top + cellHeight ), borderPaint );
		}
	}

	/**
	 * With no mark bitmap, draws a dot below the cell centre, offset by 0.8 of the text height and
	 * coloured like the selected text when the cell is highlighted. With a bitmap, places it in
	 * the bottom-right corner, inset 1 px.
	 */
	private void drawEventMark( Canvas canvas, float left, float top, boolean hasSelection )
	{
		float x = left + cellWidth / 2;
		float y = top + cellHeight / 2 + (int)( textHeight * 0.8f );

		if( markBitmap == null )
		{
			if( hasSelection )
			{
				canvas.drawCircle( x, y, markRadius, selectedTextPaint );
			}
			else
			{
				canvas.drawCircle( x, y, markRadius, textPaint );
			}
		}
		else
		{
			float x2 = left + cellWidth - markBitmap.getWidth() - 1;
			float y2 = top + cellHeight - markBitmap.getHeight() - 1;
			canvas.drawBitmap( markBitmap, x2, y2, bitmapPaint );
		}
	}

	/**
	 * Returns -1 on or above the header. Otherwise the column comes from x alone and is also saved
	 * in selectedOffset, e.g. x 500 in a 1080 px view gives 500 / 1080 * 7 = 3.24, column 3.
	 */
	private int getCellIndex( float x, float y )
	{
		if( y <= headerHeight )
		{
			return -1;
		}

		selectedOffset = (int)( x / viewWidth * 7.0f );
		return selectedOffset;
	}

	private void updateCalendars()
	{
		// today clones selected and replaces only year, month and day, so it keeps selected's time
		// of day and zone. drawDays reaches each day by adding whole days to weekStart, which
		// comes from selected, so equals() can match today and selected exactly.
		today = (Calendar)selected.clone();
		Calendar cal = Calendar.getInstance();
		today.set( cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ), cal.get( Calendar.DAY_OF_MONTH ) );
		weekStart = getWeekStart( selected );
	}

	private void drawDays( Canvas canvas )
	{
		Calendar drawCal = (Calendar)weekStart.clone();

		// 计算左侧和上侧的偏移量

		for( int dayOffset = 0; dayOffset < 7; dayOffset++ )
		{
			int x = drawCal.get( Calendar.YEAR );
			// Days outside 1901–2035 leave their cell blank. drawCal must still advance before
			// continue so later days stay in their columns.
			if( x < 1901 || x > 2035 )
			{
				drawCal.add( Calendar.DATE, 1 );
				continue;
			}
			float left = dayOffset * cellWidth;
			float top = headerHeight;

			String text = String.valueOf( drawCal.get( Calendar.DAY_OF_MONTH ) );

			int textWidth = (int)textPaint.measureText( text );
			float textLeft = left + cellWidth / 2 - textWidth / 2;
			float textTop = top + cellHeight / 2 + textHeight / 3;

			// Calendar.equals compares the instant and the calendar settings, so it depends on
			// today sharing drawCal's time of day.
			boolean isSameDay = drawCal.equals( today );
			if( isSameDay )
			{
				drawCellBackground( canvas, left, top );
			}

			boolean selectedVisible = false;
			boolean shouldHighlightSelection = highlightSelected && drawCal.equals( selected );

			if( shouldHighlightSelection )
			{
				selectedVisible = true;

				drawSelectedBackground( canvas, left, top );
				canvas.drawText( text, textLeft, textTop, selectedTextPaint );
			}
			else
			{
				if( x < 1901 || x > 2035 )
				{
					drawCal.add( Calendar.DATE, 1 );
					continue;
				}
				canvas.drawText( text, textLeft, textTop, textPaint );
			}

			// draw mark
			if( dayOffset < marks.size() && marks.get( dayOffset ) )
			{
				// marks is read by column 0–6 of the week, not by date.
				drawEventMark( canvas, left, top, selectedVisible );
			}
			// 绘制假日、调休
			if( HolidayWorkdayUtils.isHoliday( holidays, drawCal ) )
			{
				// The holiday check comes first, so a day in both lists gets only the holiday
				// badge.
				drawHolidayMark( canvas, left, top, true );
			}
			else if( HolidayWorkdayUtils.isMakeupWorkday( workdays, drawCal ) )
			{
				drawHolidayMark( canvas, left, top, false );
			}

			drawCal.add( Calendar.DATE, 1 );
		}
	}

	/**
	 * Centres the selection bitmap when one is set. Otherwise draws a filled white circle of
	 * radius cellWidth / 2 whose top touches the cell top, e.g. radius 77 for cellWidth 154.
	 */
	private void drawSelectedBackground( Canvas canvas, float left, float top )
	{
		if( selectedBackground != null )
		{
			float bitmapLeft = ( cellWidth - selectedBackground.getWidth() ) / 2;
			float bitmapTop = ( cellHeight - selectedBackground.getHeight() ) / 2;
			canvas.drawBitmap( this.selectedBackground, left + bitmapLeft, top + bitmapTop, null );
		}
		else
		{
			// draw a big circle in the center
			float radius = cellWidth / 2;
			float centerX = left + radius;
			float centerY = top + radius;
			canvas.drawCircle( centerX, centerY, radius, selectedPaint );
		}
	}

	private void drawHolidayMark( Canvas canvas, float left, float top, boolean isHoliday )
	{
		// 偏移量
		float x = left + cellWidth / 2;
		// y is the top of the date text box, and the badge circle sits holidayRadius above it;
		// both labels are placed using todayText's width.
		float y = top + cellHeight / 2 - textHeight / 2;
		float y2 = y - holidayRadius;

		int textWidth = (int)holidayPaint.measureText( todayText );
		float textLeft = left + cellWidth / 2 - textWidth / 1.9f;
		float textTop = y - holidayTextHeight / 3.5f;

		if( isHoliday ) // 假日
		{
			// The shared holidayPaint takes the badge colour for the circle and then white for the
			// label, so it is white after every call.
			holidayPaint.setColor( todayColor );
			canvas.drawCircle( x, y2, holidayRadius, holidayPaint );
			holidayPaint.setColor( Color.WHITE );
			canvas.drawText( todayText, textLeft, textTop, holidayPaint );
		}
		else
		// 调休
		{
			holidayPaint.setColor( holidayColor );
			canvas.drawCircle( x, y2, holidayRadius, holidayPaint );
			holidayPaint.setColor( Color.WHITE );
			canvas.drawText( holidayText, textLeft, textTop, holidayPaint );
		}

	}

	/**
	 * Dates outside 1901–2035 are ignored, with no sound or callback. The click sound plays only
	 * when a listener is set, and redrawing is left to the caller.
	 */
	private void selectDate( Calendar date )
	{
		int x = date.get( Calendar.YEAR );
		if( x < 1901 || x > 2035 )
			return;

		selected = date;

		if( listener != null )
		{
			playSoundEffect( SoundEffectConstants.CLICK );
			listener.onDateSelected( selected.getTimeInMillis() );
		}
	}

	private void initPaints()
	{
		// calendar header
		headerPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		headerPaint.setStyle( Paint.Style.FILL );
		headerPaint.setColor( Color.parseColor( "#aaaadd" ) );

		// calendar days
		Typeface tfDate = UiHelper.getTypeface( context );
		textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		textPaint.setTypeface( tfDate );
		textPaint.setStyle( Paint.Style.FILL );
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int textSize = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 16.0f, dm );
		textPaint.setTextSize( textSize );
		textPaint.setColor( Color.WHITE );

		// calendar selected text
		selectedTextPaint = new Paint( textPaint );
		selectedTextPaint.setTypeface( tfDate );
		int selectedTextColor = context.getResources().getColor( 2131230835 );
		selectedTextPaint.setColor( selectedTextColor );

		// calendar border
		borderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		borderPaint.setStyle( Paint.Style.STROKE );
		borderPaint.setColor( Color.RED );
		borderPaint.setStrokeWidth( 1 );

		// calendar mask
		bitmapPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

		selectedPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		selectedPaint.setStyle( Paint.Style.FILL_AND_STROKE );
		selectedPaint.setColor( Color.WHITE );

		// 假日背景和文字
		int textSizeHoliday = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 9.0f, dm );
		holidayPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		holidayPaint.setStyle( Paint.Style.FILL_AND_STROKE );
		holidayPaint.setTextSize( textSizeHoliday );
	}

	private void notifyCellClick()
	{
		if( listener != null )
		{
			playSoundEffect( SoundEffectConstants.CLICK );
			listener.onCellClick();
		}
	}

	/**
	 * 获取当前选中的日期
	 */
	public Calendar getCalendar()
	{
		return (Calendar)selected.clone();
	}

	public int getViewHeight()
	{
		return viewHeight;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		// Days are drawn first and the header on top; with the 0 dp headerHeight from initViews
		// the header is skipped.
		drawDays( canvas );

		if( headerHeight != 0 )
		{
			drawWeekHeader( canvas );
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Width is taken from the spec's size in any mode; height is header plus one row, e.g. 0 +
		// 154 = 154 px.
		int width = MeasureSpec.getSize( widthMeasureSpec );
		int height = headerHeight + (int)cellHeight;
		setMeasuredDimension( width, height );
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		this.viewWidth = w;
		this.viewHeight = h;

		// Float division keeps the fraction, e.g. 1080 / 7 = 154.29, so seven cells fill the
		// width.
		cellWidth = w / 7.0f;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		float x = event.getX();
		float y = event.getY();

		switch( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				updateSelection( x, y );
				return true;

			// A release counts only inside the rectangle recorded on press, so dragging into
			// another cell does nothing.
			case MotionEvent.ACTION_UP:
				// 单元格被点击时有效点击的意思是起始点和弹起点是一样的.
				if( selectionRect != null && selectionRect.contains( (int)x, (int)( y - headerHeight ) ) )
				{
					// 获取点击时间
					Calendar cal = (Calendar)weekStart.clone();
					cal.add( Calendar.DATE, selectedOffset );
					// Only the day of month is compared: a match reports a repeat tap, and any
					// other tapped day becomes the selection.
					if( cal.get( Calendar.DATE ) == selected.get( Calendar.DATE ) )
					{
						notifyCellClick();
					}
					else
					{
						selectDate( cal );
					}
					invalidate();
				}
				break;
		}
		return super.onTouchEvent( event );
	}

	/**
	 * 设置单元格背景：今日，选中，标记
	 */
	public void setCellBitmap( Bitmap cellBackground, Bitmap bgSelected, Bitmap mask )
	{
		// A null in any slot falls back to the drawn shape: a red outline, a white circle or a
		// dot. No redraw is requested here.
		this.bitmap = cellBackground;
		this.selectedBackground = bgSelected;
		this.markBitmap = mask;
	}

	/**
	 * 设置每周第一天
	 */
	public void setFirstDayOfWeek( int firstDayOfWeek )
	{
		// Values outside 1–7 are ignored. weekStart is recomputed only in updateCalendars, which
		// setup calls.
		if( firstDayOfWeek >= 1 && firstDayOfWeek <= 7 )
		{
			WeekView.firstDayOfWeek = firstDayOfWeek;
		}

		invalidate();
	}

	/**
	 * 设置单元格点击监听
	 */
	public void setOnCellClickListener( WeekView$OnCellClickListener listener )
	{
		this.listener = listener;
	}

	/**
	 * Clamps a year before 1901 to the first day of 1901, and a year after 2035 to the last day of
	 * 2035. This changes the caller's Calendar itself; a clone is then stored, and today and
	 * weekStart are recomputed before the redraw.
	 */
	public void setup( Calendar selected )
	{
		EvtLog.debug( "WeekView", "setup: " + CalendarUtil.formatDate( selected ) );
		int year = selected.get( Calendar.YEAR );
		if( year < 1901 )
		{
			selected.set( 1901, Calendar.JANUARY, 1 );
		}
		if( year > 2035 )
		{
			selected.set( 2035, Calendar.DECEMBER, 31 );
		}
		this.selected = (Calendar)selected.clone();
		updateCalendars();
		invalidate();
	}
}
