/*
 * Base Volley success listener for business JSON replies. onResponse stores the whole reply and
 * reads its integer code and summary. Code 16 sends a login-expired broadcast; any other code goes
 * to the subclass's onServerError. Subclasses then call parseData with a code to turn the "var"
 * field into the Type registered for that code, so parseData reads whatever onResponse last
 * stored. CalReqWrapper fills the type map and Context in its constructor.
 */
package cn.evledex.android.calendar.volley;

import android.content.Context;
import android.content.Intent;

import cn.evledex.android.library.util.EvtLog;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务数据Json监听器
 */
public abstract class CalListener implements Response.Listener<JSONObject> {
    // 业务数据code对应的类型
    private Map<Integer, Type> typeMap;
    /**
     * Used only for the login-expired broadcast, so it must be set before a code-16 reply arrives.
     */
    private Context context;
    /**
     * Keeps the latest reply so parseData and getResponse can read it after onResponse returns.
     */
    private JSONObject response;

    /**
     * 根据code解析相应的业务数据(自动区分不同类型的数据)
     */
    public final <T> T parseData(int code) {
        // Lookup is by exact code; a code with no registered Type logs a warning and yields null.
        Type type = typeMap.get(code);
        if (type == null) {
            EvtLog.warn("CalListenerJson", String.format("code[%s]对应的Type没有定义", code));
            return null;
        }

        try {
            // JSONArray and JSONObject types get the raw "var" value with no Gson step. Any other
            // Type is turned back into a JSON string and deserialized by Gson; for example, code 0
            // mapped to a POJO class returns that POJO.
            if (type.equals(JSONArray.class))
                return (T) response.getJSONArray("var");
            else if (type.equals(JSONObject.class))
                return (T) response.getJSONObject("var");
            else
                return new Gson().fromJson(response.get("var")
                        .toString(), type);
        } catch (JSONException e) {
            // A missing or mistyped "var" is only printed, and the caller then gets null from the
            // final return.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 
     * 描述 parseData将数据解析为pojo对象的时候,请调用此函数获取解析之前的jsonObject
     */
    public final JSONObject getResponse() {
        return response;
    }

    /***
     * 处理服务端返回的code和summary(code为16时除外, 此时发送登录过期广播)
     * 
     * @param code: 返回代码
     * @param summary: 返回提示
     */
    public abstract void onServerError(int code, String summary);

    protected final void setTypeMap(Map<Integer, Type> typeMap) {
        this.typeMap = typeMap;
    }

    /**
     * 用于发送登录过期广播的Context
     * 
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    final public void onResponse(JSONObject response) {
        this.response = response;
        try {
            // If code or summary is absent, getInt or getString throws, and neither the broadcast
            // nor onServerError runs.
            int code = response.getInt("code");
            String summary = response.getString("summary");
            // 16: 登录过期
            if (16 == code) {
                Intent mIntent = new Intent("cn.evledex.action.login.LOGIN_EXPIRED");
                context.sendBroadcast(mIntent);
            } else {
                // Every code except 16 lands here, success codes included, so subclasses tell
                // success from error themselves.
                onServerError(code, summary);
            }
        } catch (JSONException e) {
            // 解析json失败
            e.printStackTrace();
        }
    }
}
