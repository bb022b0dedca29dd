/*
 * Turns a vote-cast reply, given as a JSONObject, into a VoteCastResponse. The top-level code and
 * summary are copied, and the "var" object is mapped onto a single VoteType by the nested
 * Gson-based parser. A JSONException from a badly typed field is rethrown unchecked through
 * sneakyThrow, so parse needs no throws clause.
 */
package cn.evledex.android.calendar.vote.net.parsers;

import cn.evledex.android.calendar.vote.net.VoteCastResponse;
import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCastParser extends AbstractJsonParser<VoteCastResponse> {

    private static final String Tag = "VoteSearchParser";


    @Override
    public VoteCastResponse parse(Object object) {
        try {
            // The caller must pass a JSONObject. Anything else fails here with ClassCastException
            // before any field is read.
            JSONObject json = (JSONObject) object;
            VoteCastResponse response = new VoteCastResponse();
            // Each key is optional. A missing key leaves the matching response field as
            // VoteCastResponse starts it.
            if (json.has("code")) {
                response.setCode(json.getInt("code"));
            }
            if (json.has("summary")) {
                response.setSummary(json.getString("summary"));
            }
            if (json.has("var")) {
                // Here var must be a single object. An array or a string makes getJSONObject
                // throw, which ends the parse through the catch below.
                response.setVoteItem(new VoteTypeParser().parse(json.getJSONObject("var")));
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
        // The cast to T is unchecked and erased, so the original JSONException propagates as
        // itself. The RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

    class VoteTypeParser extends AbstractJsonParser<VoteType> {

        @Override
        public VoteType parse(Object object) {
            JSONObject json = (JSONObject) object;
            VoteType voteType = new VoteType();
            Gson gson = new Gson();
            // Gson builds a new VoteType from the object's text, matching JSON keys to its field
            // names.
            voteType = gson.fromJson(json.toString(),VoteType.class);
            return voteType;
        }
    }
}
