/*
 * Turns a JSONObject into a MessageType by turning it back into JSON text and letting Gson fill
 * the fields whose names match the keys.
 */
package cn.evledex.android.calendar.pns.parsers;

import cn.evledex.android.calendar.pns.type.MessageType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 消息解析器
 */
public class MessageParser extends AbstractJsonParser<MessageType>{


    @Override
    public MessageType parse(Object obj) {
        // The cast throws ClassCastException for any other kind of input.
        JSONObject jsonObject = (JSONObject) obj;
        MessageType msgType = new MessageType();
        Gson gson = new Gson();
        msgType = gson.fromJson(jsonObject.toString(), MessageType.class);
		return msgType;
    }
}
