/*
 * Base message body, carrying only a type tag that is one of the three constants below. The
 * factory reads this tag from stored JSON to choose the concrete subclass. getContent and
 * setContent do nothing here; subclasses override them.
 */
package cn.evledex.android.calendar.im.model;

import java.io.Serializable;

/**
 * IM消息载体的基类 Title: ImMessageBody <p/> Description: ImMessageBody
 * 
 */
public class ImMessageBody implements Serializable {
    private static final long serialVersionUID = 897027822789660349L;

    /* 消息文本 */
    public static final String MESSAGE_TYPE_TXT = "txt";
    /* 图片 */
    public static final String MESSAGE_TYPE_IMAGE = "img";
    /* 投票 */
    public static final String MESSAGE_TYPE_VOTE = "vote";

    /**
     * Serialized by Gson under the key "type", which is where the factory reads the body type back
     * from.
     */
    private String type;

    public ImMessageBody() {
    }

    public ImMessageBody(String type) {
        this.type = type;
    }

    public String getContent() {
        return null;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
    }

    public void setType(String type) {
        this.type = type;
    }

}
