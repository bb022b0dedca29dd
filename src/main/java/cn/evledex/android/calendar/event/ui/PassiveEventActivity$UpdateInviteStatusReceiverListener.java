/*
 * Handles the server reply to an invite-status update sent by updateInviteStatus. On success,
 * status 2 refetches the event, and status 3 deletes the local event and drops the user from the
 * attendee list. Every success then posts message 6 so the deal button takes the new status. Codes
 * 17, 10 and 30 close the progress dialog and show a toast, and code 10 also refetches the event.
 * Any other failure posts message 7.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.net.model.response.CommonResponse;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import java.util.ArrayList;

class PassiveEventActivity$UpdateInviteStatusReceiverListener implements
        IReceiverListener {

    final PassiveEventActivity activity;
    private Context context;
    private CEvent cEvent;
    private ArrayList<CAttendees> attendees;
    private int status;
    private String sid = "";
    private String token = "";

    /**
     * 更新邀请状态后续逻辑
     */
    PassiveEventActivity$UpdateInviteStatusReceiverListener(PassiveEventActivity activity, Context context,
                                                            CEvent cEvent, ArrayList<CAttendees> attendees, int status,
                                                            String sid, String token) {
        this.activity = activity;
        this.context = context;
        this.cEvent = cEvent;
        this.status = status;
        this.attendees = attendees;
        this.sid = sid;
        this.token = token;
    }

    @Override
    public void onReceive(AEntity entity) {
        UpdateInviteStatusEntity realEntity = (UpdateInviteStatusEntity) entity;
        if (realEntity.success && realEntity.mType != null) {
            // Status 2 refetches so the shown event and attendee list reflect the new
            // registration.
            if (status == 2) {

                activity.queryEvents(activity.self, activity.account.getSid(),
                        activity.account.getToken(), activity.event.getGid());
            } else if (status == 3) {
                // The local copy is removed by the gid of the event captured when the request was
                // made.
                activity.deleteEvent(context, cEvent.getGid());
                for (int i = 0; i < activity.attendees.size(); i++) {
                    if (activity.attendees.get(i).getUserId() == activity.account
                            .getUserId()) {
                        activity.attendees.remove(i);
                    }
                }
            }
            // Message 6 hides the loading dialog and passes the status to setDealButtonStyle.
            activity.sendMessage(HandlerUtil.obtainMessage(6, Integer.valueOf(status)));
        } else if (realEntity.code == 17) {
            activity.dismissProgressDialog();
            activity.showToast(R.string.event_attendees_full);
        } else if (realEntity.code == 10) {
            activity.dismissProgressDialog();
            activity.showToast(R.string.please_not_repeat_checkin);
            // 更新活动
            activity.queryEvents(activity.self, activity.account.getSid(),
                    activity.account.getToken(), activity.event.getGid());
        } else if (realEntity.code == 30) {
            activity.dismissProgressDialog();
            // mType is filled only for code 0; the summary of other codes is in errorMsg.
            activity.showToast(realEntity.errorMsg);
        } else {
            // Message 7 carries the requested status, not the reply code. handleMessage toasts
            // only for 2 or 3 and always hides the loading dialog.
            activity.sendMessage(HandlerUtil.obtainMessage(7,
                    Integer.valueOf(status)));
        }
    }
}
