/*
 * Provides the password login call to CalReqWrapper: the /user/login.do URL, a fixed tag, a
 * LoginReq body, and LoginResponse registered under key 0 in the type map. setCredentials must run
 * before getBody, because getBody reads both stored fields. getBody then encrypts the password
 * with the device token and adds the device id and model.
 */
package cn.evledex.android.calendar.userinfo.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.util.PasswdUtil;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;
import cn.evledex.android.library.base.DontProguard;
import cn.evledex.android.library.util.TelephoneUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 描述: 登录请求
 */
public class LoginReqWrapper extends CalReqWrapper {
    private String userName;
    private String password;

    public LoginReqWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/user/login.do");
    }

    /**
     * The values are stored as given; encryption only happens when getBody builds the body.
     */
    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected void initTypes(Map<Integer, Type> types) {
        types.put(0, LoginResponse.class);
    }

    @Override
    protected Object getBody() {
        // The same token is passed to encryptPassword and is also sent as deviceToken in the same
        // body.
        String token = TelephoneUtil.getDeviceToken(context);
        // This local shadows the field: this.password stays plain, and the local holds the
        // encrypted form that goes into pwd.
        String password = PasswdUtil.encryptPassword(token, this.password);
        String imei = TelephoneUtil.getDeviceId(context);
        String model = TelephoneUtil.getModel();

        LoginReq req = new LoginReq();
        req.userName = userName;
        req.pwd = password;
        req.deviceToken = token;
        req.iemi = imei;
        req.model = model;
        return req;
    }

    @Override
    protected String createTag() {
        return "LoginReqWrapper";
    }

    /**
     * Fields start as empty strings, but getBody overwrites each one, so a null from
     * setCredentials or from a utility call replaces that default.
     */
    class LoginReq implements DontProguard {
        String userName;
        String pwd;
        String deviceToken;
        String iemi;
        String model;

        LoginReq() {
            userName = "";
            pwd = "";
            deviceToken = "";
            iemi = "";
            model = "";
        }
    }
}
