/*
 * Background task started by startQueryInviters. It loads the event's attendees from the local
 * database, filters them into the shown list, and mirrors the raw list into localAttendees. It
 * then posts message 2 so the attendee section is rebound through the handler.
 */
package cn.evledex.android.calendar.event.ui;

import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.library.util.EvtLog;

import java.util.List;

/**
 * 查询本地参与人进行更新
 */
class PassiveEventActivity$QueryCAttendeesRunnable extends CalendarRunnable {

    final PassiveEventActivity activity;

    PassiveEventActivity$QueryCAttendeesRunnable(PassiveEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void runImpl() {
        // A row id of -1 is treated as having no local row, so there is nothing to read.
        if (activity.event != null && activity.event.getRowId() != -1L) {
            List<CAttendees> localAttendeesList =
                    ParticipateController.getAttendeesByEventId(
                            activity.self, activity.event.getRowId());
            EvtLog.debug("PassiveScheduleActivity", "本地参与人："
                    + localAttendeesList);
            // 过滤参与人
            activity.refreshAttendees(localAttendeesList, false);
            // 更新内存数据
            activity.localAttendees.clear();
            // localAttendees keeps every local row unfiltered, and sendInviteStatus later sends
            // that list with status updates.
            activity.localAttendees.addAll(localAttendeesList);
            // 更新UI
            activity.handler.sendEmptyMessage(2);
        }
    }
}
