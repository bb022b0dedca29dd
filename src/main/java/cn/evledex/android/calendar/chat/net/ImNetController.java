/*
 * Static factories that build each chat request with fresh credentials: read the clock once,
 * derive a security code from uid, that time and the cloud token, and hand both to the request
 * constructor. The group-info factory hashes too but builds its request from uid, timestamp and
 * gid alone. No state is kept between calls, so each call gets its own timestamp.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.util.CommunicationUtils;

public class ImNetController{
	
    public static ImDiscussJoinGroupRequest createJoinGroupRequest(String uid,
            String cloudToken, String gid) {

        // Read once and reused, so the hashed text and the ts field carry the same value: for
        // example ts 12345 is hashed as the string "12345" and sent as 12345.
        long ts = CommunicationUtils.currentTimeMillis();
        // md5Combined takes uid first, then the timestamp text, then the cloud token, and every
        // factory here passes them in that order.
        String securityCode = CommunicationUtils.md5Combined(uid,
                Long.toString(ts), cloudToken);
        return new ImDiscussJoinGroupRequest(uid, ts, securityCode, gid);
    }
    
    public static ImDiscussSearchRequest createSearchRequest(String uid,
            String cloudToken, String gid, int discussId, int pageSize, int pageFlag) {

        long ts = CommunicationUtils.currentTimeMillis();
        String securityCode = CommunicationUtils.md5Combined(uid,
                Long.toString(ts), cloudToken);
        return new ImDiscussSearchRequest(uid, ts, securityCode, gid, discussId, pageSize, pageFlag);
    }
    
    public static ImDiscussSendMsgRequest createSendMsgRequest(String uid,
            String cloudToken, String gid, String type, String content) {

        long ts = CommunicationUtils.currentTimeMillis();
        String securityCode = CommunicationUtils.md5Combined(uid,
                Long.toString(ts), cloudToken);
        
        return new ImDiscussSendMsgRequest(uid, ts, securityCode, gid, type, content);
    }
    
    public static ImDiscussOutGroupRequest createOutGroupRequest(String uid,
            String cloudToken, String gid) {

        long ts = CommunicationUtils.currentTimeMillis();
        String securityCode = CommunicationUtils.md5Combined(uid,
                Long.toString(ts), cloudToken);
        return new ImDiscussOutGroupRequest(uid, ts, securityCode, gid);
    }

    public static ImGroupInfoSearchRequest createGroupInfoSearchRequest(String uid,
            String cloudToken, String gid) {

        long ts = CommunicationUtils.currentTimeMillis();
        // the security code is computed but this request does not carry it
        CommunicationUtils.md5Combined(uid,
                Long.toString(ts), cloudToken);
        return new ImGroupInfoSearchRequest(uid, ts, gid);
    }
}
