/*
 * WeekView callbacks: a new date was selected (epoch millis), or the selected cell was tapped
 * again.
 */
package cn.evledex.android.calendar.ui.widget;

public interface WeekView$OnCellClickListener
{
	void onDateSelected( long date );

	void onCellClick();
}
