/*
 * Decodes a plaza query reply into a QueryEventPlazaResponse. The code and summary fields go into
 * the base response, and the var array becomes the item list, with PublicEventItemParser run on
 * each element through GroupJsonParser. A missing key leaves its field at the default, so
 * eventItems stays null when var is absent.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryEventPlazaParser extends AbstractJsonParser<QueryEventPlazaResponse> {

    @Override
    public QueryEventPlazaResponse parse(Object o) {
        QueryEventPlazaResponse response = new QueryEventPlazaResponse();
        try {
            JSONObject json = (JSONObject) o;
            if (json.has("code")) {
                response.code = json.getInt("code");
            }
            if (json.has("summary")) {
                response.summary = json.getString("summary");
            }
            if (json.has("var")) {
                List<PublicEventItem> eventItems = new ArrayList<PublicEventItem>();
                // getJSONArray throws if var holds something other than an array, and that
                // exception leaves through the catch below.
                List<PublicEventItem> publicEventItems = new GroupJsonParser<PublicEventItem>(new PublicEventItemParser()).parse(json.getJSONArray("var"));
                eventItems.addAll(publicEventItems);
                response.eventItems = eventItems;
            }
        } catch (Throwable e) {
            // Checked failures such as JSONException reach the caller as they are, neither wrapped
            // nor declared.
            throw rethrow(e);
        }
        return response;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), so the compiler sees
        // that the path ends there.
        throw (T) thrown;
    }

}
