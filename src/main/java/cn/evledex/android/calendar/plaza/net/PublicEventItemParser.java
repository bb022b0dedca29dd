/*
 * Turns a single JSON object into a PublicEventItem by converting it back to text and letting Gson
 * fill the fields by name.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

public class PublicEventItemParser extends AbstractJsonParser<PublicEventItem> {

    @Override
    public PublicEventItem parse(Object response) {
        PublicEventItem item = new PublicEventItem();
        // Any response that is not a JSONObject fails here with a ClassCastException.
        JSONObject json = (JSONObject) response;
        item = new Gson().fromJson(json.toString(), PublicEventItem.class);
        return item;
    }

}
