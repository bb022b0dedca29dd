/*
 * Handles the reply to an event query sent by queryEvents or queryEventsByGid. It reads the local
 * copy of the event before replacing activity.event with the server version. It then copies the
 * reminder and sync flags from that copy, or defaults to a 60-minute alarm when there is none. It
 * saves the event when the local copy is not marked deleted or the user is registered, then posts
 * message 1 to render it. Empty results post 11 and failed replies post 10.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.QueryEventResponse;
import cn.evledex.android.calendar.event.net.entity.QueryEventEntity;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import java.util.List;

class PassiveEventActivity$QueryEventsReceiverListener implements IReceiverListener {

    final PassiveEventActivity activity;
    private Context context;
    /**
     * queryEvents passes the queried gids here; queryEventsByGid passes an empty string.
     */
    private String gid;

    public PassiveEventActivity$QueryEventsReceiverListener(PassiveEventActivity activity, Context context, String gid) {
        this.activity = activity;
        this.context = context;
        this.gid = gid;
    }

    @Override
    public void onReceive(AEntity entity) {
        QueryEventEntity realEntity = (QueryEventEntity) entity;

        if (realEntity.success && realEntity.mType != null) {
            EvtLog.debug("PassiveScheduleActivity", "queryEvents receiver: "
                    + realEntity.mType.toString());

            QueryEventResponse response = (QueryEventResponse) realEntity.mType;
            // Read before activity.event is replaced, so the local reminder and flag values
            // survive the server copy.
            CEvent cEvent = EventController.queryEventByGid(
                    context, gid);

            if (response.events == null || response.events.size() == 0) {
                activity.handler.sendEmptyMessage(11);
            } else {
                // Only the first returned event is used.
                EventType eventType = response.events.get(0);

                activity.event = ServerFieldUtils.toCEvent(eventType, activity.getLocalEventId());
                int checkStatus = eventType.checkStatus;
                // Status 2 is not posted here. refreshAttendees below can still post the user's
                // own status from the attendee list.
                if (checkStatus != 2) {
                    activity.sendMessage(HandlerUtil
                            .obtainMessage(8,
                                    Integer.valueOf(checkStatus)));
                }
                EvtLog.debug("PassiveScheduleActivity", "当前状态：" + checkStatus);

                List<CAttendees> tempAttendeesList = ServerFieldUtils
                        .toCAttendees(eventType.inviter);

                activity.refreshAttendees(tempAttendeesList, false);

                activity.localAttendees.clear();
                activity.localAttendees.addAll(tempAttendeesList);
                // Message 2 rebinds the attendee section right away, ahead of the full render from
                // message 1.
                activity.handler.sendEmptyMessage(2);

                // The server copy carries no local reminder or sync state, so these values come
                // from the local row when one exists.
                if (cEvent != null) {
                    activity.event.setHasAlarm(cEvent.getHasAlarm())
                            .setMinutes(cEvent.getMinutes())
                            .setDirty(cEvent.getDirty())
                            .setDeleted(cEvent.getDeleted());
                } else {

                    if (eventType.valarm != null
                            && !eventType.valarm.isEmpty()) {
                        activity.event.setHasAlarm(1)
                                .setMinutes(60)
                                .setDirty(1);

                    } else {
                        activity.event.setHasAlarm(1)
                                .setMinutes(60)
                                .setDirty(1);
                    }
                }

                // Worked case: a local copy with deleted 0 is saved. With no local copy, the event
                // is saved only when activity.status is 2, the registered state.
                if ((cEvent != null && cEvent.getDeleted() != 1)
                        || activity.status == 2) {
                    activity.saveEvent(context, activity.event, activity.localAttendees);
                }

                // When logged in and the event source is 0, message 1 switches to the full event
                // detail screen after a delay instead of rendering here.
                activity.handler.sendEmptyMessage(1);
            }
        } else {
            activity.handler.sendEmptyMessage(10);
        }
    }
}
