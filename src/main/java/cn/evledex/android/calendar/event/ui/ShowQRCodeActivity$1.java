package cn.evledex.android.calendar.event.ui;

import android.os.Message;

import cn.evledex.android.calendar.event.net.QRCodeImageResponse;
import cn.evledex.android.calendar.event.net.entity.QRCodeImageEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.types.DroidType;

/**
 * Receives the QR request result. On success with a parsed response, it posts 256 with the image
 * name and caches the name in prefs so later opens skip the request. Otherwise it posts 257 to
 * show retry. Views are changed only through the activity's handler.
 */
class ShowQRCodeActivity$1 implements IReceiverListener {
    final ShowQRCodeActivity activity;

    @Override
    public void onReceive(AEntity aentity) {
        QRCodeImageEntity qrcodeimageentity = (QRCodeImageEntity)aentity;
        DroidType droidtype = qrcodeimageentity.mType;
        if(qrcodeimageentity.success && droidtype != null) {
            QRCodeImageResponse qrcodeimageresponse = (QRCodeImageResponse)droidtype;
            Message message = HandlerUtil.obtainMessage(256, qrcodeimageresponse.imgName);
            activity.handler.sendMessage(message);
            SharedPreferencesUtils.putPrefString(activity.eventSign, qrcodeimageresponse.imgName, "pref_qrcode");
            return;
        } else {
            activity.handler.sendEmptyMessage(257);
            return;
        }
    }

    ShowQRCodeActivity$1(ShowQRCodeActivity obj) {
        super();
        activity = obj;
    }
}
