/*
 * Click handler attached to the money view of one account row, holding the adapter and that row's
 * adapter position. On a click it finds the row's on-screen view. It opens the edit dialog if that
 * row's fee is selected, otherwise the pay dialog.
 */
package cn.evledex.android.calendar.cost;

import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.widget.AccountListItemView;
import cn.evledex.android.library.util.EvtLog;

/**
 * 列表项各个子控件的点击
 */
class AccountActivity$AccountAdapter$onAccountAdapterClick implements View.OnClickListener {
	
	private static final String TAG = "AccountActivity";
	
	final AccountActivity$AccountAdapter adapter;

	private int position;

	public AccountActivity$AccountAdapter$onAccountAdapterClick(
			AccountActivity$AccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 费用点击
		case R.id.account_list_item_money:
			EvtLog.debug(TAG, "费用点击");
			
			// Converts the adapter position to a child index by adding the header count and
			// subtracting the first visible list position. For example, position 5 with one header
			// and first visible 3 gives child 3. getChildAt returns null for an off-screen row,
			// which skips the dialog.
			int pos = position + adapter.activity.listView.getHeaderViewsCount() - adapter.activity.listView.getFirstVisiblePosition();
			
			View v = adapter.activity.listView.getChildAt(pos);
			
			if(v != null && v instanceof AccountListItemView) {
				AccountListItemView item = (AccountListItemView)v;
				if(item.isFeeSelected()) {
					adapter.activity.showEditFeeDialog(item.getAttendess(), item.getFee(), position);
				} else {
					adapter.activity.showPayDialog(item.getAttendess(), item.getFee(), position);
				}
			}
			
			break;
		}
	}
}
