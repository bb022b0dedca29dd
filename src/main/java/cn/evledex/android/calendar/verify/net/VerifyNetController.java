/*
 * Builds signed registration requests. Each factory reads the current time once and signs fssid
 * with that time and md5Secret to get rtc. It then passes the same time and rtc into the request
 * it constructs. The secret goes into the signature only and is kept in no request field.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.verify.net.type.RegistrationRefuseType;

import java.util.List;

public class VerifyNetController {

    public static RegistrationAcceptRequest createAcceptRequest(String fssid
            , String md5Secret
            , String gid
            , String senderUserName
            , List<AttendeesType> acceptList) {
        // The time is read once and used for both lt and the signature, so the two always match.
        long lt = CommunicationUtils.currentTimeMillis();
        // Long.toString here and String.valueOf below give the same decimal text, so all three
        // requests are signed the same way.
        String rtc = CommunicationUtils.md5Combined(fssid, Long.toString(lt), md5Secret);

        return new RegistrationAcceptRequest(fssid, lt, rtc
                , gid, senderUserName, acceptList);
    }

    /**
     * 创建查询需要注册好友列表的请求
     */
    public static RegistrationSearchRequest createSearchRequest(String fssid, String md5Secret, String gid, long userId, int checkId, int pageSize, int pageFlag) {
        long lt = CommunicationUtils.currentTimeMillis();
        String rtc = CommunicationUtils.md5Combined(fssid, String.valueOf(lt), md5Secret);
        return new RegistrationSearchRequest(fssid, lt, rtc, gid, userId, checkId, pageSize, pageFlag);
    }

    public static RegistrationRefuseRequest createRefuseRequest(String fssid
            , String md5Secret
            , String gid
            , String senderUserName
            , List<RegistrationRefuseType> refuseList) {
        // Same signing order as the accept request: fssid, the time as text, then the secret.
        long lt = CommunicationUtils.currentTimeMillis();
        String rtc = CommunicationUtils.md5Combined(fssid, Long.toString(lt), md5Secret);

        return new RegistrationRefuseRequest(fssid, lt, rtc
                , gid, senderUserName, refuseList);
    }

}
