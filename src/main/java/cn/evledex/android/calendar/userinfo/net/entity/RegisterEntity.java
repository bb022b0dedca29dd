/*
 * Describes the registration call: the constructor forwards the context, parser and listener to
 * BaseEntity untouched, and init only fills the inherited url field with the register path passed
 * through CalendarHttpApiV1.buildUrl.
 */
package cn.evledex.android.calendar.userinfo.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public class RegisterEntity extends BaseEntity {

    public RegisterEntity(Context context, Parser<DroidType> parser, IReceiverListener iReceiverListener) {
        super(context, parser, iReceiverListener);
    }

    @Override
    protected void init() {
        url = CalendarHttpApiV1.buildUrl("/user/register.do");
    }
}
