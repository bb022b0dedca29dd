/*
 * Provides the login call for the /user/mail139/login.do endpoint to CalReqWrapper. prepareRequest
 * must run before getBody, because getBody returns the stored request, which is null until then.
 * initTypes registers two reply types, LoginResponse under key 0 and the inner
 * OauthLogin139UnRegisterResponse under key 29, so one call can produce either shape. The password
 * is encrypted with the device token before it is stored, and getBody sends the stored object as
 * it is.
 */
package cn.evledex.android.calendar.userinfo.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.response.BaseResponse;
import cn.evledex.android.calendar.util.PasswdUtil;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;
import cn.evledex.android.library.util.TelephoneUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 描述: 139邮箱登录请求
 */
public class OauthLogin139ReqWrapper extends CalReqWrapper {
    private OauthLogin139Request request;

    public OauthLogin139ReqWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/user/mail139/login.do");
    }

    /**
     * Each call replaces the previously prepared request. The device id, model and sent
     * deviceToken are read through the context parameter, but the token used as the encryption
     * input is read through the wrapper's own context field. Both values come from getDeviceToken.
     */
    public void prepareRequest(Context context, String userName, String password) {
        request = new OauthLogin139Request();
        request.iemi = TelephoneUtil.getDeviceId(context); //imei
        request.model = TelephoneUtil.getModel(); //设备信息（机型）
        request.deviceToken = TelephoneUtil.getDeviceToken(context);

        request.userName = userName;
        // Encryption happens here, at preparation time, so the object getBody returns already
        // holds the encrypted pwd.
        String pwd = PasswdUtil.encryptPassword(TelephoneUtil.getDeviceToken(this.context), password);
        request.pwd = pwd;
    }

    @Override
    protected void initTypes(Map<Integer, Type> types) {
        types.put(0, LoginResponse.class);
        // The base class chooses among these entries by key; key 29 maps to the inner response
        // type declared below.
        types.put(29, OauthLogin139UnRegisterResponse.class);
    }

    @Override
    protected Object getBody() {
        // Returns null if prepareRequest was never called on this instance.
        return request;
    }

    @Override
    protected String createTag() {
        return "OauthLogin139ReqWrapper";
    }

    /**
     * BaseRequest's fields are left as its no-argument constructor sets them; only the five fields
     * below are filled, and only by prepareRequest.
     */
    class OauthLogin139Request extends BaseRequest {
        String userName;
        String pwd; // 密码加密
        String iemi; // imei
        String model; // 设备信息（机型）
        String deviceToken;
    }

    /**
     * 描述: 139邮箱登录未注册相关信息
     */
    public class OauthLogin139UnRegisterResponse extends BaseResponse {
        private String account;
        private String nickname;
        private int loginType;
        private String accessToken;
        private String sex;
        private long birthDate;
        private String regionCode;
        private String introduction;
        private String photoUrl;

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccount() {
            return account;
        }

        public long getBirthDate() {
            return birthDate;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getSex() {
            return sex;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setBirthDate(long birthDate) {
            this.birthDate = birthDate;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
