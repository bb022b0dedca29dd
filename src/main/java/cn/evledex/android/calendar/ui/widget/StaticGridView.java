/*
 * GridView with the three standard constructors. Its onTouchEvent only forwards to GridView, so
 * touch handling is the same as the base class.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class StaticGridView extends GridView
{

	public StaticGridView( Context context )
	{
		super( context );
	}

	public StaticGridView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public StaticGridView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		return super.onTouchEvent( ev );
	}

}
