/*
 * Callback that receives the clicked view and the list position of its row.
 */
package cn.evledex.android.calendar.participate.adapter;

import android.view.View;

public interface ParticipateListAdapter$IParticipateListAdapterListener
{
	public void onClick(View view, int index);
}
