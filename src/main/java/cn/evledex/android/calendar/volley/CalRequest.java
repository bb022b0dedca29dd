/*
 * Volley POST request that sends a prepared JSON string and parses the reply into a JSONObject.
 * Every instance sends the same fixed header map, which holds the apiversion header. Reply bytes
 * are decoded with the charset named in the response headers, logged with the request tag, then
 * parsed. An unsupported charset or invalid JSON becomes a ParseError, which reaches the error
 * listener instead of the success listener.
 */
package cn.evledex.android.calendar.volley;

import cn.evledex.android.library.util.EvtLog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个成员 HashMap<String, String> headers 该对象指定http请求的头部Http Header
 */
public class CalRequest extends JsonRequest<JSONObject> {
    /**
     * The tag only labels the reply log line so it can be matched with the request log written by
     * CalReqWrapper.
     */
    private String tag;
    private final static Map<String, String> HEADERS = new HashMap<String, String>();
    static {
        /*
         * 此处手动设置apiversion请求头
         */
        HEADERS.put("apiversion", "8");
    }

    public CalRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag) {
        super(Method.POST, url, requestBody, listener, errorListener);
        this.tag = tag;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        String json = null;
        try {
            // parseCharset falls back to Volley's default charset when Content-Type names none.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            EvtLog.debug(CalRequest.class, "CalJsonRequest", String.format("R&R:[%s][resp]|%s|", tag, json));
            result = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The shared static map is returned as is, so requests carry only the apiversion header
        // and nothing per request.
        return HEADERS;
    }

}
