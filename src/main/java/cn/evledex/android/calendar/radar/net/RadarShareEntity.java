/*
 * Request entity for sharing the device position: it reuses the BaseEntity constructor as is and
 * only supplies, in init, the endpoint URL that CalendarHttpApiV1 builds from the share-position
 * path.
 */
package cn.evledex.android.calendar.radar.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * 共享地理位置请求
 */
public class RadarShareEntity extends BaseEntity{

    public RadarShareEntity(Context mContext, Parser<DroidType> mParser, IReceiverListener mListener) {
        super(mContext, mParser, mListener);
    }

    @Override
    protected void init() {
        url = CalendarHttpApiV1.buildUrl("/radar/share/position.do");
    }


}
