package cn.evledex.android.calendar.verify.ui;

import android.os.Message;

import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

class RegistrationInfoActivity$5 implements IReceiverListener {
    final RegistrationInfoActivity activity;

    RegistrationInfoActivity$5(RegistrationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(AEntity entity) {
        UpdateInviteStatusEntity se = (UpdateInviteStatusEntity) entity;
        // Results go through the activity handler as what 1 for success, or what 2 carrying the
        // server message, show type 1 in arg1 and the server code in arg2.
        if (se.success) {
            Message msg = HandlerUtil.obtainMessage(1, null);
            activity.handler.sendMessage(msg);
        } else {
            Message msg = HandlerUtil.obtainMessage(2, se.errorMsg);
            msg.arg1 = 1;
            msg.arg2 = se.code;
            activity.handler.sendMessage(msg);
        }
    }
}
