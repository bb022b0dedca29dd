/*
 * Describes the call that asks for an SMS auth code: the constructor passes context, parser and
 * listener to BaseEntity unchanged, and init only sets the inherited url to the sendSmsAuthCode
 * path built by CalendarHttpApiV1.buildUrl.
 */
package cn.evledex.android.calendar.userinfo.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public class SendAuthCodeEntity extends BaseEntity {

    public SendAuthCodeEntity(Context context, Parser<DroidType> parser, IReceiverListener iReceiverListener) {
        super(context, parser, iReceiverListener);
    }

    @Override
    protected void init() {
        url = CalendarHttpApiV1.buildUrl("/user/sendSmsAuthCode.do");
    }
}
