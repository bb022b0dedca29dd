/*
 * Turns a batch vote-query reply into a VoteSearchResponse. Code and summary are copied when
 * present, and every element of the "var" array becomes a VoteType through GroupJsonParser and the
 * inner Gson-based VoteTypeParser. Unlike the cast reply, var is an array here. JSONException is
 * rethrown unchecked, so parse needs no throws clause.
 */
package cn.evledex.android.calendar.vote.net.parsers;

import cn.evledex.android.calendar.vote.net.VoteSearchResponse;
import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：查找投票parser
 */
public class VoteSearchParser extends AbstractJsonParser<VoteSearchResponse> {

    private static final String Tag = "VoteSearchParser";


    @Override
    public VoteSearchResponse parse(Object object) {
        try {
            // A non-JSONObject argument fails here with ClassCastException.
            JSONObject json = (JSONObject) object;
            VoteSearchResponse response = new VoteSearchResponse();
            // code and summary are optional. A missing key leaves the matching response field as
            // VoteSearchResponse starts it.
            if (json.has("code")) {
                response.setCode(json.getInt("code"));
            }
            if (json.has("summary")) {
                response.setSummary(json.getString("summary"));
            }
            // A missing var leaves the vote list unset, while "var":[] sets an empty list. A
            // three-element array gives three VoteType entries in a new ArrayList.
            if (json.has("var")) {
                List<VoteType> list = new ArrayList<>();
                GroupJsonParser<VoteType> linkedListParser = new GroupJsonParser<>(new VoteTypeParser());
                // getJSONArray throws if var is an object or a string, which ends the parse
                // through the catch below.
                list.addAll(linkedListParser.parse(json.getJSONArray("var")));
                response.setVoteItem(list);
            }
            EvtLog.debug(Tag, "查找投票解析成功" + json.toString());
            return response;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the JSONException unchanged; the declared return type only
        // serves the "throw" at the call site.
        throw (T) thrown;
    }

    class VoteTypeParser extends AbstractJsonParser<VoteType> {

        @Override
        public VoteType parse(Object object) {
            JSONObject json = (JSONObject) object;
            VoteType voteType = new VoteType();
            Gson gson = new Gson();
            // Gson creates the VoteType from the element's JSON text, matching keys to field
            // names.
            voteType = gson.fromJson(json.toString(), VoteType.class);
            return voteType;
        }
    }
}
