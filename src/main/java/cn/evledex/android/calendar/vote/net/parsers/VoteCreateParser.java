/*
 * Turns a create-vote reply into a VoteCreateResponse. Besides the top-level code and summary, it
 * reads three optional entries from the "var" object: the new vote's id, its creation time and the
 * "voteItem" array. Each element of that array goes through GroupJsonParser wrapped around the
 * inner OptionTypeParser, which maps it with Gson. Type errors surface as JSONException and are
 * rethrown unchecked.
 */
package cn.evledex.android.calendar.vote.net.parsers;

import cn.evledex.android.calendar.vote.net.VoteCreateResponse;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCreateParser extends AbstractJsonParser<VoteCreateResponse> {

    private static final String Tag = "VoteCreateParser";


    @Override
    public VoteCreateResponse parse(Object object) {
        try {
            // The argument must be a JSONObject, otherwise a ClassCastException is thrown before
            // any field is read.
            JSONObject json = (JSONObject) object;
            VoteCreateResponse response = new VoteCreateResponse();
            if (json.has("code")) {
                response.setCode(json.getInt("code"));
            }
            if (json.has("summary")) {
                response.setSummary(json.getString("summary"));
            }
            if (json.has("var")) {
                // var must be an object here. For example, {"voteId":12,"voteItem":[{…},{…}]}
                // yields voteId 12 and a two-entry option list, while the creation time stays
                // unset because its key is absent.
                JSONObject varObj = json.getJSONObject("var");
                if (varObj != null) {
                    if (varObj.has("voteId")) {
                        // getInt throws JSONException when voteId can't be read as an int, which
                        // aborts the whole parse rather than skipping the field.
                        response.setVoteId(varObj.getInt("voteId"));
                    }
                    if (varObj.has("createVoteTime")) {
                        // The JSON key is createVoteTime while the setter is setVoteCreateTime, so
                        // renaming either side must keep this pairing.
                        response.setVoteCreateTime(varObj.getString("createVoteTime"));
                    }
                    if (varObj.has("voteItem")) {
                        List<VoteOptionType> list = new ArrayList<>();
                        GroupJsonParser<VoteOptionType> linkedListParser = new GroupJsonParser<>(new OptionTypeParser());
                        // The parsed options are copied into a fresh ArrayList, so the response
                        // holds an ArrayList whatever collection GroupJsonParser returns. A
                        // non-array voteItem makes getJSONArray throw.
                        list.addAll(linkedListParser.parse(varObj.getJSONArray("voteItem")));
                        response.setOptionList(list);
                    }
                }
            }
            EvtLog.debug(Tag, "创建投票解析成功" + json.toString());
            return response;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the JSONException escape as itself without a throws clause on
        // parse.
        throw (T) thrown;
    }

    class OptionTypeParser extends AbstractJsonParser<VoteOptionType> {

        @Override
        public VoteOptionType parse(Object object) {
            JSONObject json = (JSONObject) object;
            VoteOptionType voteType = new VoteOptionType();
            Gson gson = new Gson();
            // Gson builds each VoteOptionType from the element's JSON text by matching keys to
            // field names.
            voteType = gson.fromJson(json.toString(), VoteOptionType.class);
            return voteType;
        }
    }
}
