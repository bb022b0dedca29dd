/*
 * Handles a tap on a chat row. The message type decides which chat screen opens, and a new
 * background thread then marks the message's stored row as read.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.calendar.chat.DiscussActivity;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.tasks.MarkMessageToReadedRunnable;

class MsgListAdapter$ChatItemOnClickListener implements View.OnClickListener {
    final MsgListAdapter adapter;
    /**
     * The message of the row as it was at bind time. A recycled view gets a new listener on its
     * next bind, so this never changes.
     */
    private ChatMsg chatMessage;

    MsgListAdapter$ChatItemOnClickListener(MsgListAdapter adapter, ChatMsg chatMessage) {
        super();
        this.adapter = adapter;
        this.chatMessage = chatMessage;
    }

    /**
     * Marking as read runs after the type checks for every type, including types that open no
     * screen. The runnable gets only the row id, so the ChatMsg held in the adapter's list keeps
     * its old read value.
     */
    @Override
    public void onClick(View view) {
        // Type 200 opens ChatActivity in mode 1 and type 201 opens it in mode 2, each with the
        // chat key, title and third field. Type 202 opens DiscussActivity with only the key and
        // the title.
        if (this.chatMessage.getType() == 200) {
            ChatActivity.start(this.adapter.activity, 1, this.chatMessage.getChatKeyId(), this.chatMessage.getTitle(), this.chatMessage.getThird());
        } else if (this.chatMessage.getType() == 201) {
            ChatActivity.start(this.adapter.activity, 2, this.chatMessage.getChatKeyId(), this.chatMessage.getTitle(), this.chatMessage.getThird());
        } else if (this.chatMessage.getType() == 202) {
            DiscussActivity.start(this.adapter.activity, this.chatMessage.getChatKeyId(), this.chatMessage.getTitle());
        }

        (new CalendarThreadFactory("MarkMessageToRead Thread"))
                .newThread(new MarkMessageToReadedRunnable(this.adapter.activity, this.chatMessage.getRowId())).start();
    }
}
