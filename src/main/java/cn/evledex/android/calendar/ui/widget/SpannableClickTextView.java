/*
 * TextView that reports a touch as handled only when a span was hit during it. onTouchEvent clears
 * spanClicked and lets TextView run its movement method, which may set the flag. It then returns
 * the flag, so ordinary touches stay unhandled.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpannableClickTextView extends TextView
{
	boolean spanClicked;

	public SpannableClickTextView( Context context )
	{
		super( context );
	}

	public SpannableClickTextView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public SpannableClickTextView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		spanClicked = false;
		super.onTouchEvent( event );
		return spanClicked;
	}

}
