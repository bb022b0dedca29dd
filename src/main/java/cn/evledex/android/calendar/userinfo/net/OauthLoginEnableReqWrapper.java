/*
 * Builds the body and URL for the third-party login request and declares how its replies are
 * decoded. setParams fills a fresh OauthLoginRequest with the identity fields. The long
 * buildRequest overload calls setParams, adds the profile fields and stores the built CalRequest
 * for getRequest. getBody returns the request object. initTypes maps code 0 to the session reply
 * and code 29 to the empty profile-needed reply.
 */
package cn.evledex.android.calendar.userinfo.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.response.BaseResponse;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;
import cn.evledex.android.calendar.volley.CalRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 描述: 第三方（QQ 2、微信 3、微博 4）登录请求；additionInfo为true时同时提交补全的个人资料
 */
public class OauthLoginEnableReqWrapper extends CalReqWrapper {
    /**
     * This is replaced on every setParams call. getBody returns null until setParams or the long
     * buildRequest has run.
     */
    private OauthLoginRequest request;
    /**
     * Only the long buildRequest overload sets this field. getRequest returns null before then.
     */
    private CalRequest calRequest;

    public OauthLoginEnableReqWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/user/oauth/login.do");
    }

    public void setParams(Context context, int loginType, boolean additionInfo, String openId, String token,
                          String nickname, String photoUrl, String gender) {
        request = new OauthLoginRequest();
        request.loginType = loginType;
        // The flag is sent as an int, so true becomes 1 and false becomes 0.
        request.additionInfo = additionInfo ? 1 : 0;
        request.account = openId;
        request.accessToken = token;
        request.nickname = nickname;
        request.photoUrl = photoUrl;
        request.sex = gender;
    }

    /**
     * 补全资料时的登录：带上全部资料，生成的请求由getRequest取得
     */
    public void buildRequest(Context context, int type, boolean additionInfo, String account, String accessToken,
                             String nick, String photo, String sex, Long birth, String area, String signature,
                             String industry, String occupation, String hobbies) {
        // setParams has to run first because it creates a new request object. Any profile fields
        // assigned before it would be lost.
        setParams(context, type, additionInfo, account, accessToken, nick, photo, sex);
        request.birthDate = birth;
        request.regionCode = area;
        request.introduction = signature;
        request.industry = industry;
        request.occupation = occupation;
        request.interest = hobbies;
        // The inherited no-argument buildRequest is called only after every field is set, so the
        // stored request carries the full profile.
        calRequest = buildRequest();
    }

    public CalRequest getRequest() {
        return calRequest;
    }

    @Override
    protected void initTypes(Map<Integer, Type> types) {
        // Code 0 replies decode into OauthLoginEnableRespones and code 29 replies into
        // OauthLoginUnRegisterRespones. No other code has a type registered here.
        types.put(0, OauthLoginEnableRespones.class);
        types.put(29, OauthLoginUnRegisterRespones.class);
    }

    @Override
    protected Object getBody() {
        return request;
    }

    @Override
    protected String createTag() {
        return "OauthLoginEnableReqWrapper";
    }

    static class OauthLoginRequest extends BaseRequest {
        int loginType;
        int additionInfo;
        String account; // 第三方唯一标识
        String accessToken;
        String nickname;
        String photoUrl;
        String sex; // M / F
        /**
         * This is boxed, so it stays null when no birth date is given.
         */
        Long birthDate;
        String regionCode;
        String introduction;
        String industry;
        String occupation;
        String interest;
    }

    /**
     * 登录成功（code 0），字段同手机号登录
     */
    public static class OauthLoginEnableRespones extends LoginResponse {
        public String getSid() {
            return sid;
        }

        public int getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getBindUid() {
            return bindUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public ImAccountType getChatUser() {
            return chatUser;
        }
    }

    /**
     * 需要补全个人资料（code 29）
     */
    public static class OauthLoginUnRegisterRespones extends BaseResponse {
    }
}
