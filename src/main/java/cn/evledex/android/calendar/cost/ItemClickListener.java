/*
 * Row click handler for the account list. A row with a selected fee gets the cancel dialog, and
 * any other row gets the pay dialog.
 */
package cn.evledex.android.calendar.cost;

import android.view.View;
import android.widget.AdapterView;

import cn.evledex.android.calendar.cost.widget.AccountListItemView;
import cn.evledex.android.library.util.EvtLog;

class ItemClickListener implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "AccountActivity";
	
	final AccountActivity activity;
	
	ItemClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(null != view && view instanceof AccountListItemView) {
			AccountListItemView item = (AccountListItemView)view;
			if(item.isFeeSelected()) {
				EvtLog.debug(TAG, "列表项点击  已经付费");
				// In multiple choice mode the list flips the checked mark before this listener
				// runs, so the mark is set back to match the fee. Its lasting state comes from
				// handleMessage after a fee reload.
				activity.listView.setItemChecked(position, true);
				activity.showCancelDialog(item.getAttendess(), item.getFee(), position);
			} else {
				EvtLog.debug(TAG, "列表项点击  还没付费");
				activity.listView.setItemChecked(position, false);
				activity.showPayDialog(item.getAttendess(), item.getFee(), position);
			}
			
		}
	}

}
