/*
 * List adapter over the activity's attendee list, pairing each attendee with the most recent
 * matching record in the fee list. The constructor stores the list objects the activity passes in.
 * Calling notifyDataSetChanged after the activity refills its fee list is therefore enough to
 * redraw rows. Only one view type is used.
 */
package cn.evledex.android.calendar.cost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.cost.widget.AccountListItemView;
import cn.evledex.android.calendar.participate.db.CAttendees;

import java.util.List;

public class AccountActivity$AccountAdapter extends BaseAdapter {
	
	final AccountActivity activity;
	
	
	private Context context;
	private LayoutInflater inflater;
	private List<CAttendees> attendees;
	private List<CFee> fees;
	
	public AccountActivity$AccountAdapter(AccountActivity activity, Context context, List<CAttendees> attendees, List<CFee> fees) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.attendees = attendees;
		this.fees = fees;
	}
	
	/**
	 * 取该参会人最近更新的费用记录
	 */
	public CFee getFeeByAttendee(long userid) {
		CFee fee = null;
		// A null fee list or user id 0 yields null. Among records with this user id, the one with
		// the largest time wins. On equal times the earlier one in the list is kept, because the
		// comparison is strict. For example, times 10, 30, 30 give the first record with time 30.
		if(fees == null || userid == 0) return fee;
		for(int i = 0; i < fees.size(); i++) {
			if(fees.get(i).getUserId() == userid) {
				if(fee == null) {
					fee = fees.get(i);
				} else {
					if(fee.getTime() < fees.get(i).getTime()) {
						fee = fees.get(i);
					}
				}
			}
		}
		return fee;
	}

	@Override
	public int getCount() {
		return (attendees == null ? 0 : attendees.size());
	}

	@Override
	public Object getItem(int position) {
		return ((attendees == null || position < 0 || position >= attendees.size()) ? null : attendees.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 0:
			AccountListItemView itemView;
			if(view != null && view instanceof AccountListItemView) {
				itemView = (AccountListItemView)view;
			} else {
				itemView = (AccountListItemView)inflater.inflate(R.layout.account_list_item_view, parent, false);
				view = itemView;
			}
			Object item = getItem(position);
			boolean isOwner = false;
			if(activity.account != null && activity.account.getUserId() == ((CAttendees)item).getUserId()) {
				isOwner = true;
			}
			if(item != null && item instanceof CAttendees) {
				CFee fee = getFeeByAttendee(((CAttendees)item).getUserId());
				// The event's fee, or 0 when there is no event, is passed as the default amount.
				itemView.setItem((CAttendees)item, fee, activity.event != null ? activity.event.getFee() : 0, isOwner);
			}
			
			// A new listener is set on every bind so that a recycled row's money view reports its
			// current position.
			itemView.getMoneyView().setOnClickListener(new AccountActivity$AccountAdapter$onAccountAdapterClick(this, position));
			
			
			break;

		default:
			break;
		}
		return view;
	}
}
