/*
 * Reply to a position share; events holds the parsed var array and stays null when the reply has
 * none.
 */
package cn.evledex.android.calendar.radar.net;

import cn.evledex.android.calendar.event.net.type.RadarEventType;
import cn.evledex.android.calendar.net.model.response.BaseResponse;

import java.util.List;

/**
 * 分享共享的响应返回
 */
public class RadarShareResponse extends BaseResponse {

    public List<RadarEventType> events;

    @Override
    public String toString() {
        return "RadarShareResponse [events=" + events + "]";
    }
}
