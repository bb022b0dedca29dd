/*
 * Lets taps on clickable spans in a TextView act as clicks, while other touches go to
 * LinkMovementMethod. On press or release the touch point becomes a character offset. A
 * ClickableSpan covering that offset is selected on press and clicked on release, and a
 * SpannableClickTextView is flagged so its own onTouchEvent reports the touch as handled. A touch
 * away from any span clears the selection.
 */
package cn.evledex.android.calendar.ui.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpannableClickTextView$SpannableClickMovementMethod extends LinkMovementMethod
{
	private static SpannableClickTextView$SpannableClickMovementMethod instance;

	private SpannableClickTextView$SpannableClickMovementMethod()
	{
	}

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static SpannableClickTextView$SpannableClickMovementMethod getInstance()
	{
		if( instance == null )
			instance = new SpannableClickTextView$SpannableClickMovementMethod();

		return instance;
	}

	@Override
	public boolean onTouchEvent( TextView widget, Spannable buffer, MotionEvent event )
	{
		int action = event.getAction();

		if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN )
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Moves view coordinates into layout coordinates, e.g. a touch at x=50 with 10 px
			// total left padding and scrollX 0 becomes x=40.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical( y );
			int off = layout.getOffsetForHorizontal( line, x );
			// A zero-length range at off returns the spans covering that offset, and only the
			// first one found is used.
			ClickableSpan[] link = buffer.getSpans( off, off, ClickableSpan.class );
			if( link.length != 0 )
			{
				if( action == MotionEvent.ACTION_UP )
					link[0].onClick( widget );
				else if( action == MotionEvent.ACTION_DOWN )
					Selection.setSelection( buffer, buffer.getSpanStart( link[0] ),
							buffer.getSpanEnd( link[0] ) );
				if( widget instanceof SpannableClickTextView )
					( (SpannableClickTextView)widget ).spanClicked = true;
				return true;
			}
			else
			{
				Selection.removeSelection( buffer );
			}
		}
		return super.onTouchEvent( widget, buffer, event );
	}
}
