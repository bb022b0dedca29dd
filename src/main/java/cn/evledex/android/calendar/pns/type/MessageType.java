/*
 * Plain data holder for one message, filled by Gson from JSON keys that match the public field
 * names. Keys missing from the JSON leave the initial values: empty text for title, gid and
 * updateField, null for the other strings and zero for the numbers.
 */
package cn.evledex.android.calendar.pns.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 消息类对应java类
 */
public class MessageType implements DroidType{

    // 消息id
    public int msgId;
    // 消息类型
    public int type;
    // 消息标题
    public String title = "";
    // 消息发送时间
    public long sendTime;
    public String gid = "";
    //更改属性
    public String updateField = "";
    // 日程表ID
    public int secondId;
    // 人员是否已满
    public int isFull;
    // 日程表用户名
    public String userNumber;
    //群日程中消息加入群时的昵称
    public String nickname;
    //日程创建者或加入群者的id
    public int userId;
    //拒绝原因
    public String refuseReason;
    //是否审核
    public int isCheckFlag;

    @Override
    public String toString() {
        // Puts every field on one line for logging; userId goes through %s, so it prints as its
        // decimal text.
        return String.format("MessageType{msgId=%d, type=%d, title='%s', sendTime=%d, gid='%s', updateField='%s', secondId=%d, isFull=%d, userNumber='%s', nickname='%s', userId='%s', refuseReason='%s', isCheckFlag=%d}", msgId, type,
                title, sendTime, gid, updateField,
                secondId, isFull, userNumber, nickname, userId, refuseReason, isCheckFlag);
    }
}
