/*
 * Turns one element of the var array into a RadarEventType by handing its JSON text from toString
 * to Gson, which fills the fields whose names match the keys.
 */
package cn.evledex.android.calendar.radar.net;

import cn.evledex.android.calendar.event.net.type.RadarEventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

class RadarUserParser extends AbstractJsonParser<RadarEventType> {

    @Override
    public RadarEventType parse(Object obj) {
        RadarEventType radarUserType = new RadarEventType();
        Gson gson = new Gson();
        radarUserType = gson.fromJson(obj.toString(), RadarEventType.class);
        return radarUserType;
    }

}
