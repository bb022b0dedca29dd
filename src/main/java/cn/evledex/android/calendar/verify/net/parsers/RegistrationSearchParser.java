/*
 * Decodes a registration query reply. The incoming object is turned into its string form, and Gson
 * maps that string onto RegistrationSearchResponse by field name before the result is logged and
 * returned.
 */
package cn.evledex.android.calendar.verify.net.parsers;

import cn.evledex.android.calendar.verify.net.RegistrationSearchResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

/**
 * 功能描述：查询报名列表parser，var 为报名的数组；Gson 按字段名填 RegistrationSearchResponse
 */
public class RegistrationSearchParser extends AbstractJsonParser<RegistrationSearchResponse> {

    private static final String Tag = "RegistrationSearchParser";

    @Override
    public RegistrationSearchResponse parse(Object object) {
        // object.toString() must produce JSON text. A null object throws here, before anything is
        // logged.
        RegistrationSearchResponse response = new Gson().fromJson(object.toString(), RegistrationSearchResponse.class);
        EvtLog.debug(Tag, "查询报名列表解析成功" + object);
        return response;
    }
}
