/*
 * Handles the reply to the sign-based event lookup that onCreate sends when the user is not logged
 * in. On success it converts the server event into a CEvent tied to the local calendar, posts the
 * check status to restyle the deal button, rebuilds both attendee lists, and posts message 1 to
 * render. A reply without an event posts 11 (the not-found view); a failed reply posts 10 (the
 * empty state).
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;

import cn.evledex.android.calendar.event.net.QueryEventBySignResponse;
import cn.evledex.android.calendar.event.net.entity.QueryEventBySignEntity;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import java.util.List;

class PassiveEventActivity$QueryEventBySignReceiver implements IReceiverListener {

    final PassiveEventActivity activity;
    private Context context;

    public PassiveEventActivity$QueryEventBySignReceiver(PassiveEventActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onReceive(AEntity entity) {

        QueryEventBySignEntity realEntity = (QueryEventBySignEntity) entity;

        if (realEntity.success && realEntity.mType != null) {
            QueryEventBySignResponse response = (QueryEventBySignResponse) realEntity.mType;
            if (response.eventType != null) {
                EventType eventType = response.eventType;
                activity.event = ServerFieldUtils.toCEvent(eventType, activity.getLocalEventId());
                int checkStatus = eventType.checkStatus;
                // Message 8 passes the status to setDealButtonStyle, which repaints only when the
                // status differs from the current one.
                activity.sendMessage(HandlerUtil.obtainMessage(
                                8,
                                Integer.valueOf(checkStatus)));
                EvtLog.debug("PassiveScheduleActivity", "当前状态：" + checkStatus);

                List<CAttendees> tempAttendeesList = ServerFieldUtils.toCAttendees(eventType.inviter);

                // The false flag skips updateSelfStatus, but refreshAttendees still posts message
                // 8 for the current user's own attendee entry.
                activity.refreshAttendees(tempAttendeesList, false);

                activity.localAttendees.clear();
                activity.localAttendees.addAll(tempAttendeesList);


                // For a logged-out user, message 1 goes straight to refreshUi.
                activity.handler.sendEmptyMessage(1);

            }else {
                activity.handler.sendEmptyMessage(11);
            }

        }else {
            activity.handler.sendEmptyMessage(10);
        }
    }
}
