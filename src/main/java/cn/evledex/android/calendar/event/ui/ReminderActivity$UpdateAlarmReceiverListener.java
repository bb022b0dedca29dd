/*
 * Handles the server's reply to an invite reminder update. A successful reply that carries a type
 * marks the local event clean, undeleted and synced, then saves it through
 * ReminderActivity.saveEvent.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;

import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.entity.UpdateInviteAlarmEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

class ReminderActivity$UpdateAlarmReceiverListener implements IReceiverListener {
        public ReminderActivity$UpdateAlarmReceiverListener(final ReminderActivity owner, final Context context1, final CEvent event) {
            activity = owner;
            context = context1;
            this.event = event;
        }

        /**
         * A null event, a failed reply or a null type leaves the local copy as saveAndFinish
         * stored it, with its dirty flag still set.
         */
        public void onReceive(final AEntity entity) {
            final UpdateInviteAlarmEntity updateAlarmEntity = (UpdateInviteAlarmEntity) entity;
            // 修改提醒成功后更新本地数据库
            if ((event == null) || !updateAlarmEntity.success) {
                return;
            }
            if (updateAlarmEntity.mType == null) {
                return;
            }
            event.setDirty(0).setDeleted(0).setSynced(1);
            activity.saveEvent(context, event);
        }

        private Context context;
        private CEvent event;

        final ReminderActivity activity;
    }
