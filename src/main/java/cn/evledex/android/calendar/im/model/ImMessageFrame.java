/*
 * Serializable container for sender, receiver, body and a map of extra values that is created on
 * first write. The typed getters return a default (false, 0 or null) when the map is missing, the
 * key is absent, or the stored value has another type. Gson turns the whole frame into the JSON
 * that is stored and read back.
 */
package cn.evledex.android.calendar.im.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * IMs消息数据定义的基类 Title: ImMessageFrame <p/> Description: ImMessageFrame
 * 
 */
public class ImMessageFrame implements Serializable {
    private static final long serialVersionUID = -2657780078890469885L;

    private String from;
    
    private String to;
    
    private ImMessageBody msgBody;

    /**
     * Null until the first set call; Gson leaves null fields out of its output by default.
     */
    private HashMap<String, Object> values;
    
    public ImMessageFrame() {
    }
    
    public ImMessageFrame(String from, String to, ImMessageBody msgBody) {
        this.from = from;
        this.to = to;
        this.msgBody = msgBody;
    }

    public boolean getBoolValue(String key) {
        boolean result = false;
        if (null != values) {
            Object obj = values.get(key);
            if ((null != obj) && (obj instanceof Boolean)) {
                result = ((Boolean) obj).booleanValue();
            }
        }
        return result;
    }

    public String getFrom() {
        return from;
    }

    public int getIntValue(String key) {
        int result = 0;
        if (null != values) {
            Object obj = values.get(key);
            // Number is checked rather than Integer because Gson reads numbers in an Object map
            // back as Double; intValue then truncates, so 3.0 becomes 3.
            if ((null != obj) && (obj instanceof Number)) {
                result = ((Number) obj).intValue();
            }
        }
        return result;
    }

    public ImMessageBody getMsgBody() {
        return msgBody;
    }

    public String getStringValue(String key) {
        String result = null;
        if (null != values) {
            Object obj = values.get(key);
            if ((null != obj) && (obj instanceof String)) {
                result = (String) obj;
            }
        }
        return result;
    }

    public String getTo() {
        return to;
    }
    
    public void setBoolValue(String key, boolean value) {
        if (null == values) {
            values = new HashMap<String, Object>();
        }
        values.put(key, value);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIntValue(String key, int value) {
        if (null == values) {
            values = new HashMap<String, Object>();
        }
        values.put(key, value);
    }

    public void setMsgBody(ImMessageBody msgBody) {
        this.msgBody = msgBody;
    }

    public void setStringValue(String key, String value) {
        if (null == values) {
            values = new HashMap<String, Object>();
        }
        // A null value is stored as "", so getStringValue returns "" rather than null after
        // setting null.
        values.put(key, new String(null == value ? "" : value));
    }

    public void setTo(String to) {
        this.to = to;
    }
}
