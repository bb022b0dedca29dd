/*
 * Handles a tap on an upload row. It opens the event detail screen with the photo's status code,
 * or shows a toast when no event matches the gid. In both cases it then marks the row read on a
 * background thread.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.tasks.MarkMessageToReadedRunnable;
import cn.evledex.android.calendar.util.UiHelper;

class MsgListAdapter$UploadItemOnClickListener implements View.OnClickListener {
    final MsgListAdapter adapter;
    private UploadPhotoMessage message;

    MsgListAdapter$UploadItemOnClickListener(MsgListAdapter adapter, UploadPhotoMessage message) {
        super();
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        CEvent event = EventController.queryEventByGid(this.adapter.activity, this.message.getGid());
        if (event == null) {
            UiHelper.showToastResId(this.adapter.activity, 2131492928);
        } else {
            // The height field is the status code that the adapter branches on (2, -1, 0). It is
            // passed on unchanged as the start flag.
            int flag = this.message.getPhoto().height;
            EventDetailActivity.startWithUploadStatus(this.adapter.activity, flag, event);
        }

        (new CalendarThreadFactory("MarkMessageToRead Thread"))
                .newThread(new MarkMessageToReadedRunnable(this.adapter.activity, this.message.getRowId())).start();
    }
}
