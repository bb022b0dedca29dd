/*
 * A full-screen popup that lists items from an adapter below an anchor view and passes taps to a
 * listener. Callers set the adapter, anchor and listener, then call show. The constructor wraps
 * the list in a tinted container whose empty area below the list dismisses the popup.
 */
package cn.evledex.android.calendar.plaza.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.plaza.util.PopupWindowUtils;
import cn.evledex.android.calendar.util.UiHelper;

public class ListPopupWindow extends PopupWindow {

	private View anchorView;
	private ListAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;
	private Context context;
	
	public ListPopupWindow(Context context) {
		super(context);
		listView = (ListView) View.inflate(context, R.layout.plaza_widget_listview, null);
		
		View wrapperView = PopupWindowUtils.wrapWithDismissArea(context, listView, this);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(wrapperView);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setAnimationStyle(0);
		this.context = context;
	}
	
	public void show() {
		// Without an adapter show does nothing, so setAdapter must be called first.
		if (adapter != null) {
			listView.setAdapter(adapter);
			// The inner listener reads itemClickListener at tap time, so a listener set after show
			// still applies. With no listener, a tap neither forwards nor dismisses.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(parent, view, position, id);
						dismiss();
					}
				}
			});
			// The typeface is applied on every show, after the adapter is attached.
			UiHelper.applyTypeface(context, listView);
			showAsDropDown(anchorView);
		}
	}
	
	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
}
