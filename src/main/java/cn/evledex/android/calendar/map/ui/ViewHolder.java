/*
 * Caches a search-result row's name and address views, so they are looked up once per inflated row
 * rather than on every bind.
 */
package cn.evledex.android.calendar.map.ui;

import android.view.View;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

class ViewHolder
{
	final View rootView;
	final TextView nameView;
	final TextView addressView;

	
	ViewHolder(View rootView)
	{
		this.rootView = rootView;
		nameView = (TextView) rootView.findViewById(R.id.name_tv);
		addressView = (TextView) rootView.findViewById(R.id.address_tv);
	}
}
