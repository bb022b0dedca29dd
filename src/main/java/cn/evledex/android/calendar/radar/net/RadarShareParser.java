/*
 * Maps a share-position JSON reply onto RadarShareResponse. code and summary are copied only when
 * present, and each element of the var array becomes a RadarEventType through RadarUserParser
 * wrapped in GroupJsonParser. A reply without var leaves events null.
 */
package cn.evledex.android.calendar.radar.net;

import cn.evledex.android.calendar.event.net.type.RadarEventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享地理位置解析
 */
public class RadarShareParser extends AbstractJsonParser<RadarShareResponse> {
    @Override
    public RadarShareResponse parse(Object object) {
        try {
            RadarShareResponse radarShareResponse = new RadarShareResponse();
            JSONObject object1 = (JSONObject) object;
            if (object1.has("code")) {
                radarShareResponse.code = object1.getInt("code");
            }
            if (object1.has("summary")) {
                radarShareResponse.summary = object1.getString("summary");
            }
            if (object1.has("var")) {
                List<RadarEventType> userList = new ArrayList<>();
                AbstractJsonParser<RadarEventType> parser = new RadarUserParser();
                userList.addAll(new GroupJsonParser<RadarEventType>(parser).parse(object1.getJSONArray("var")));
                radarShareResponse.events = userList;
            }
            return radarShareResponse;
        } catch (JSONException e) {
            // sneakyThrow always throws, so this throw never runs; it only satisfies the compiler
            // while the JSONException escapes unchecked.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception passes through without a
        // throws clause.
        throw (T) thrown;
    }
}
