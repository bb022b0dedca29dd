/*
 * Turns JSON into ContentType objects with Gson. The object overload writes the given JSONObject
 * back to text and lets Gson map that text onto ContentType. The string overload reads a JSON
 * array and passes it to a GroupJsonParser constructed with a new ContentTypeParser. Malformed
 * array text is printed and yields an empty list.
 */
package cn.evledex.android.calendar.event.model;

import cn.evledex.android.calendar.event.net.entity.ContentType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentTypeParser extends AbstractJsonParser<ContentType> {
    @Override
    public ContentType parse(Object object) {
        // Any argument that is not a JSONObject fails this cast with ClassCastException.
        JSONObject jsonObj = (JSONObject) object;
        ContentType contentType = new ContentType ();
        Gson gson = new Gson();
        contentType = gson.fromJson(jsonObj.toString(), ContentType.class);
        return contentType;
    }


    public List<ContentType> parse(String object) {
        List<ContentType> ls = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(object);
            GroupJsonParser<ContentType> groupJsonParser = new GroupJsonParser<>(
                    new ContentTypeParser());
            ls.addAll(groupJsonParser.parse(jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ls;

    }
}
