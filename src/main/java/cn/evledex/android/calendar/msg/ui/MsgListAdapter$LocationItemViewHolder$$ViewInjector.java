/*
 * Sets and clears the location holder's title field for ButterKnife. findRequiredView throws if
 * the layout lacks that view.
 */
package cn.evledex.android.calendar.msg.ui;

import android.widget.TextView;

import butterknife.ButterKnife;

public class MsgListAdapter$LocationItemViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, MsgListAdapter$LocationItemViewHolder holder, Object source) {
		holder.title = (TextView) finder.findRequiredView(source, 2131296685, "field \'tv_title\'");
	}

	public static void reset(MsgListAdapter$LocationItemViewHolder holder) {
        holder.title = null;
	}
}
