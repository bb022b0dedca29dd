/*
 * List adapter that shows attendees as ParticipateListItemView rows. getView recycles or inflates
 * a row, marks it as the creator's when its user id matches creatorId, and wires both the detail
 * area and the picture to a per-position click handler that calls the adapter's listener.
 * getAttendeeCount separately totals the people for attendees with status 1 or 2.
 */
package cn.evledex.android.calendar.participate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.wedgit.ParticipateListItemView;

import java.util.Iterator;
import java.util.List;

public class ParticipateListAdapter extends BaseAdapter
{
	private LayoutInflater			inflater;
	private List<CAttendees>		attendees;
	private ViewDisplayType displayType = ViewDisplayType.FOR_CREATER;
	private int creatorId;
	
	ParticipateListAdapter$IParticipateListAdapterListener listener = null;

	public int getAttendeeCount()
	{
		int count = 0;
		if(attendees != null)
		{
			Iterator<CAttendees> iterator = attendees.iterator();
			while (iterator.hasNext())
			{
				CAttendees temp = iterator.next();
				// Only statuses 1 and 2 count. An attendee adds its user number when that is above
				// 1 and adds 1 otherwise, so 0 or a negative number still counts as one. Example:
				// statuses 1, 2, 0 with user numbers 3, 0, 5 give 3 + 1 = 4.
				if(temp.getAttendeesStatus() == 2 || temp.getAttendeesStatus() == 1)
					if(temp.getUserNum() > 1)
						count += temp.getUserNum();
					else
						count += 1;
			}
		}
		return count;
	}

	public ParticipateListAdapter(Context context,
								  List<CAttendees> attendees,
								  ViewDisplayType displayType,
								  int creatorId,
								  ParticipateListAdapter$IParticipateListAdapterListener listener)
	{
		inflater = LayoutInflater.from(context);
		this.attendees = attendees;
		this.displayType = displayType;
		this.listener = listener;
		this.creatorId = creatorId;
	}

	public void setDisplayType(ViewDisplayType displayType)
	{
		this.displayType = displayType;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		if(attendees == null || attendees.size() == 0)
			return 0;
		else
			return attendees.size();
	}

	@Override
	public Object getItem(int postion)
	{
		// An out-of-range position gives null instead of throwing.
		if(postion < 0 || postion >= attendees.size())
			return null;
		else
			return attendees.get(postion);
	}

	@Override
	public long getItemId(int postion)
	{
		return postion;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent)
	{
		switch (getItemViewType(position))
		{
		case 0:
			ParticipateListItemView partItemView;
			// A convert view is reused only when it is already an item view. Otherwise a new one
			// is inflated without being attached, because the list attaches the view that is
			// returned.
			if(convert == null || !(convert instanceof ParticipateListItemView))
			{
				partItemView = (ParticipateListItemView) inflater.inflate(R.layout.participate_list_item, parent,
						false);
			}
			else
			{
				partItemView = (ParticipateListItemView) convert;
			}
			CAttendees participate = (CAttendees) getItem(position);
			// A creatorId of 0 or below never marks anyone, so a row shows as the creator's only
			// when a positive id equals the attendee's user id.
			boolean isCreator = (creatorId > 0 && creatorId == participate.getUserId());
			partItemView.setItem(participate,displayType, isCreator);
			// New handlers are set on every bind, so a recycled row reports its current position
			// rather than the one it was first built for.
			partItemView.getmDetailInfoView().setOnClickListener(new ParticipateListAdapter$onParticipateListClick(this, position));

			partItemView.getUserPic().setOnClickListener(new ParticipateListAdapter$onParticipateListClick(this, position));
			
			return partItemView;
		default:
			break;
		}
		// Reached only for a view type other than 0, which getItemViewType never returns.
		return convert;
	}

}
