/*
 * Request wrapper that loads a batch of history messages. The caller fills the query with
 * setHistoryQuery, and the base CalReqWrapper then reads the URL, tag, body and expected response
 * type through these overrides. The body is whatever MsgHistoryRequest the last setHistoryQuery
 * call built.
 */
package cn.evledex.android.calendar.msg.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;

/**
 * 描述:加载历史消息
 */
public class MsgHistoryReqWrapper extends CalReqWrapper {
    private MsgHistoryRequest request;

    public MsgHistoryReqWrapper(Context mContext, CalListener listener, CalListenerError errorListener) {
        super(mContext, listener, errorListener);
    }

    @Override
    protected void initTypes(Map<Integer, Type> typesResponse) {
        // Response slot 0 is registered as JSONArray, so the reply is expected to parse as a JSON
        // array.
        typesResponse.put(0, JSONArray.class);
    }

    @Override
    protected Object getBody() {
        return request;
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/message/queryMsgBatch.do");
    }

    @Override
    protected String createTag() {
        return "MsgHistoryReqWrapper";
    }

    /**
     * Each call replaces the whole body object, and until the first call getBody returns null.
     */
    public void setHistoryQuery(int msgId, int pageSize, int pageFlag) {
        request = new MsgHistoryRequest();
        request.msgId = msgId;
        request.pageSize = pageSize;
        request.pageFlag = pageFlag;
    }
}
