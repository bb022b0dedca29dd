package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row for a vote message of one's own; the vote is already on the server, so the row only shows
 * it, laid out on the sender's side.
 */
public class ImVoteSendView extends ImVoteReceiveView {

	public ImVoteSendView(Context context) {
		super(context);
	}

	public ImVoteSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
