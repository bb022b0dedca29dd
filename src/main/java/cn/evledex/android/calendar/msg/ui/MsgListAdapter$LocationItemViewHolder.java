/*
 * Holds the title view of a location row. ButterKnife assigns it through the generated injector,
 * which is why the field is not final.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;

public class MsgListAdapter$LocationItemViewHolder extends ViewHolderStrategy$BaseViewHolder {
	final MsgListAdapter adapter;
	View itemView;
	TextView title;

	MsgListAdapter$LocationItemViewHolder(MsgListAdapter adapter, View itemView) {
		super();
		this.adapter = adapter;
		this.itemView = itemView;
		ButterKnife.inject(this, itemView);
	}
}
