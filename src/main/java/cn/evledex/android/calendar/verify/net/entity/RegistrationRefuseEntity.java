/*
 * Network entity for refusing a registration. init, which the AEntity constructor runs, points url
 * at the refuse endpoint on the v1 API and logs it. The body and the reply handling come from
 * BaseEntity with the parser and listener passed in.
 */
package cn.evledex.android.calendar.verify.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class RegistrationRefuseEntity extends BaseEntity {
    private static final String TAG = "RegistrationRefuseEntity";

    public RegistrationRefuseEntity(Context context, Parser<DroidType> parser, IReceiverListener listener) {
        super(context, parser, listener);
    }

    @Override
    protected void init() {
        this.url = CalendarHttpApiV1.buildUrl("/event/registration/refuse.do");
        EvtLog.debug(TAG, "url= " + url);
    }
}
