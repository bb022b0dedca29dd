/*
 * Shows a two-item menu when a chat row is long-pressed. Choosing the first item deletes the
 * message from storage and from the adapter's list in one step.
 */
package cn.evledex.android.calendar.msg.ui;

import android.content.DialogInterface;
import android.view.View;

import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.ui.dialog.QustomListDialog;

class MsgListAdapter$ChatItemOnLongClickListener implements View.OnLongClickListener {
    final MsgListAdapter adapter;
    ChatMsg chatMessage;

    MsgListAdapter$ChatItemOnLongClickListener(MsgListAdapter adapter, ChatMsg chatMessage) {
        super();
        this.adapter = adapter;
        this.chatMessage = chatMessage;
    }

    @Override
    public boolean onLongClick(View view) {
        // The dialog title and both item labels come from string resources. The switch below
        // treats index 0 as the delete choice.
        String title = this.adapter.activity.getString(2131493420);
        QustomListDialog.show(this.adapter.activity, title, new String[]{this.adapter.activity.getString(2131493449), this.adapter.activity.getString(2131493445)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only index 0 does anything, and index 1 leaves everything as it is. The stored
                // row is deleted first. The in-memory entry is then removed by equals, so the list
                // redraws without a reload.
                switch (which) {
                    case 0:
                        MsgController.deleteMessage(MsgListAdapter$ChatItemOnLongClickListener.this.adapter.activity, MsgListAdapter$ChatItemOnLongClickListener.this.chatMessage.getRowId());
                        MsgListAdapter$ChatItemOnLongClickListener.this.adapter.messages.remove(MsgListAdapter$ChatItemOnLongClickListener.this.chatMessage);
                        MsgListAdapter$ChatItemOnLongClickListener.this.adapter.notifyDataSetChanged();
                    default:
                }
            }
        });
        // Returning true consumes the long press, so the row's click listener does not also fire
        // and open the chat.
        return true;
    }
}
