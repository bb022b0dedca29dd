/*
 * Click handler bound to one row position. It forwards clicks to the adapter's listener, which is
 * read at click time, and does nothing when that listener is null.
 */
package cn.evledex.android.calendar.participate.adapter;

import android.view.View;

class ParticipateListAdapter$onParticipateListClick implements View.OnClickListener
{
	final ParticipateListAdapter adapter;
	private int	position;
	public ParticipateListAdapter$onParticipateListClick(ParticipateListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View view)
	{
		if(adapter.listener != null)
		{
			adapter.listener.onClick(view, position);
		}
	}
}
