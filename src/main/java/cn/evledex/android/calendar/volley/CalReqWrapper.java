/*
 * Template for one business request: subclasses supply a tag, a body, a URL and a code-to-type
 * map, and buildRequest turns them into a signed CalRequest. The constructor runs createTag and
 * initTypes, then passes the filled map and the Context to the listener, so it can parse before
 * anything is sent. buildRequest reads the account token and device id and serializes the body. It
 * derives an MD5-based mac from body, token and device id and appends that mac to the URL as a
 * query parameter.
 */
package cn.evledex.android.calendar.volley;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.TelephoneUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 将业务请求相关参数包裹一下, 生成最终的Volley请求
 */
public abstract class CalReqWrapper {
    // 监听器
    private CalListener listener;
    // 错误监听器
    private CalListenerError errorListener;

    protected Context context;

    // 请求id标记
    private String tag;

    /**
     * createTag and initTypes run here, before the subclass's own field initializers, so their
     * overrides must not depend on subclass fields.
     */
    protected CalReqWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        this.context = context;
        this.listener = listener;
        this.errorListener = errorListener;
        this.tag = createTag();

        Map<Integer, Type> typeMap = new HashMap<Integer, Type>();
        initTypes(typeMap);
        listener.setTypeMap(typeMap);
        listener.setContext(context);
    }

    /**
     * 创建请求tag
     */
    protected abstract String createTag();

    /**
     * 创建业务请求数据体
     */
    protected abstract Object getBody();

    /**
     * 创建业务请求数据体 Text版本
     */
    protected String getBodyText() {
        // Returning null makes buildRequest fall back to Gson-serializing getBody(); a subclass
        // overrides this to send a ready-made string.
        return null;
    }

    /**
     * 初始化响应数据类型集合
     */
    protected abstract void initTypes(Map<Integer, Type> typeMap);

    /**
     * 获取请求Url地址
     */
    protected abstract String getUrl();

    /**
     * 创建Volley请求
     */
    public final CalRequest buildRequest() {
        String tn = CalendarApplication.from(context).getAccount().getToken();
        String did = TelephoneUtil.getDeviceId(context);

        // body
        String body = getBodyText();//text body优先于pojo body
        if(body == null)
            body = new Gson().toJson(getBody());
        
        // 生成签名
        String mac = CommunicationUtils.md5Digest(body, tn, did);

        // 记录请求日志
        EvtLog.debug(CalReqWrapper.class, "CalReqWrapper", String.format("R&R:[%s][req][tn:%s][did:%s]|body:%s|", tag, tn, did, body));

        // For example, getUrl() returning ".../vote" and a mac of "9f..." gives
        // ".../vote?mac=9f...", while the body travels separately as POST content.
        String realUrl = String.format("%s?mac=%s", getUrl(), mac);

        return new CalRequest(realUrl, body, listener, errorListener, tag);
    }
}
