/*
 * Image getter for the inline update marker appended by appendUpdateIcon. The img source is a
 * drawable resource id written as decimal text and parsed back here.
 */
package cn.evledex.android.calendar.event.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

class PassiveEventActivity$UpdateIconImageGetter
	implements Html.ImageGetter
{

	@Override
	public Drawable getDrawable(String source)
	{
		int id = Integer.parseInt(source);
		Drawable drawable = activity.getResources().getDrawable(id);
		// A drawable starts with empty bounds, so without this the icon would not show in the
		// text. Intrinsic size keeps it at its natural size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$UpdateIconImageGetter(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
