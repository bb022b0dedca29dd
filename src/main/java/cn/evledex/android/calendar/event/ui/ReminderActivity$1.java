package cn.evledex.android.calendar.event.ui;

import android.content.Context;

import cn.evledex.android.calendar.alerts.AlterController;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.tasks.CalendarRunnable;

/**
 * Background task for saveEvent. It holds the context and event until the executor runs it, so the
 * activity stays reachable until then.
 */
class ReminderActivity$1 extends CalendarRunnable {
    ReminderActivity$1(ReminderActivity owner, Context context, CEvent event) {
        activity = owner;
        this.context = context;
        this.event = event;
    }

    public void runImpl() {
        EventController.addEvent(context, event);
        AlterController.refreshAlerts(context, event);
    }

    final ReminderActivity activity;
    final Context context;
    final CEvent event;
}
