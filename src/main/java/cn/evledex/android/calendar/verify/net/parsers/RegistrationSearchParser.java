package cn.evledex.android.calendar.verify.net.parsers;

import cn.evledex.android.calendar.verify.net.RegistrationSearchResponse;
import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：查询报名列表parser，var 为报名的数组
 */
public class RegistrationSearchParser extends AbstractJsonParser<RegistrationSearchResponse> {

    private static final String Tag = "RegistrationSearchParser";

    @Override
    public RegistrationSearchResponse parse(Object object) {
        try {
            JSONObject json = (JSONObject) object;
            RegistrationSearchResponse response = new RegistrationSearchResponse();
            if (json.has("code")) {
                response.setCode(json.getInt("code"));
            }
            if (json.has("summary")) {
                response.setSummary(json.getString("summary"));
            }
            if (json.has("var")) {
                List<RegistrationGroupType> list = new ArrayList<>();
                GroupJsonParser<RegistrationGroupType> groupParser = new GroupJsonParser<>(new RegistrationGroupParser());
                list.addAll(groupParser.parse(json.getJSONArray("var")));
                response.setRegistrationList(list);
            }
            EvtLog.debug(Tag, "查询报名列表解析成功" + json.toString());
            return response;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class RegistrationGroupParser extends AbstractJsonParser<RegistrationGroupType> {

        @Override
        public RegistrationGroupType parse(Object object) {
            return new Gson().fromJson(object.toString(), RegistrationGroupType.class);
        }
    }
}
