/*
 * Entity for the region queryHotCity.do endpoint: it keeps BaseEntity's JSON decoding, header and
 * mac signing, and only sets url in init through CalendarHttpApiV1.buildUrl.
 */
package cn.evledex.android.calendar.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public class LoadHotCityEntity extends BaseEntity {
    public LoadHotCityEntity(Context context,Parser<DroidType> parser,
            IReceiverListener receiverListener) {
        super(context, parser, receiverListener);
    }

    @Override
    protected void init() {
        url = CalendarHttpApiV1.buildUrl("/comm/region/queryHotCity.do");
    }
}
