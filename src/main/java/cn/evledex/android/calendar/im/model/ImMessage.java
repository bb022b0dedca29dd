/*
 * An IM message: metadata held in plain fields plus an ImMessageFrame that wraps sender, receiver,
 * body and extra values. data2ImChat turns it into a database row and uses the frame, serialized
 * to JSON with Gson, as the stored body. Subclasses add their own data by overriding getMsgFrame,
 * which writes it before serialization, and setMsgFrame, which the frame-taking constructor calls
 * so that data can be pulled out of a stored frame.
 */
package cn.evledex.android.calendar.im.model;

import cn.evledex.android.calendar.chat.db.ImChat;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * IM消息载体对象，组合了消息相关信息和消息体，规范了IM消息的结构
 * Title: ImMessage
 * <p/>
 * Description: ImMessage
 */
public class ImMessage implements Serializable {
    
    private static final long serialVersionUID = -2657780078890469885L;

    /**
     * Holds its own copy of sender and receiver; setFromId and setToId change only the plain
     * fields, not the frame.
     */
    private ImMessageFrame msgFrame;

    private String msgId;
    /**
     * The constructors overwrite this default with their argument. data2ImChat calls equals on it,
     * so it must not be null by then.
     */
    private ImChatType chatType = ImChatType.Chat;
    private String msgType;
    private String fromId;
    private String toId;
    private int msgDir;
    private int isAcked;
    private int status;
    private long msgTime;
    
    /**
     * 未读
     */
    public static final int IM_MESSAGE_ACK_UNREAD = 1;
    /**
     * 已读
     */
    public static final int IM_MESSAGE_ACK_READ = 0;
    /**
     * 接收消息
     */
    public static final int IM_MESSAGE_DIR_RECEIVE = 0;
    /**
     * 发送消息
     */
    public static final int IM_MESSAGE_DIR_SEND = 1;
    /**
     * 发送成功
     */
    public static final int IM_MESSAGE_STATUS_SUCCEED = 0;
    /**
     * 发送中
     */
    public static final int IM_MESSAGE_STATUS_SENDING = 2;
    /**
     * 准备发送
     */
    public static final int IM_MESSAGE_STATUS_PREPARE = 3;
    /**
     * 发送失败
     */
    public static final int IM_MESSAGE_STATUS_FAILD = 1;

    public enum ImChatType {
    	/**
    	 * 群聊
    	 */
    	GroupChat,
    	/**
    	 * 单聊
    	 */
    	Chat,
    }
    
    public ImMessage(String msgId,ImChatType chatType,String msgType, String fromId, String toId,
            int msgDir,int isAcked, int status,long msgTime,ImMessageBody msgBody) {
        msgFrame = new ImMessageFrame(fromId, toId, msgBody);
        this.msgId = msgId;
        this.chatType = chatType;
        this.msgType = msgType;
        this.msgDir = msgDir;
        this.isAcked = isAcked;
        this.status = status;
        this.msgTime = msgTime;
        this.fromId = fromId;
        this.toId = toId;
    }
    
    public ImMessage(String msgId,ImChatType chatType,String msgType, String fromId, String toId,
            int msgDir,int isAcked, int status,long msgTime,ImMessageFrame msgFrame){
        this.msgFrame = msgFrame;
        this.msgId = msgId;
        this.chatType = chatType;
        this.msgType = msgType;
        this.msgDir = msgDir;
        this.isAcked = isAcked;
        this.status = status;
        this.msgTime = msgTime;
        this.fromId = fromId;
        this.toId = toId;
        // Repeats the assignment above through the overridable setter so that subclasses can read
        // their extra values from the frame during construction.
        setMsgFrame(msgFrame);
    }

    public ImChat data2ImChat(){
    	ImChat chat = new ImChat();
    	// The group column gets toId only for group chats and "" otherwise; the factory reads that
    	// column back as toId.
    	chat.setGroup(chatType.equals(ImChatType.GroupChat) ? toId : "");
    	chat.setParticipant(fromId);
    	chat.setMsgBody(getMessage());
    	chat.setIsAcked(isAcked);
    	chat.setMsgDir(msgDir);
    	chat.setMsgId(msgId);
    	chat.setMsgTime(msgTime);
    	chat.setStatus(status);
    	return chat;
    }
    
    
    public ImChatType getChatType() {
		return chatType;
	}

	public String getFromId() {
        return fromId;
    }
    
	public int getIsAcked() {
		return isAcked;
	}

	/**
	 * Goes through getMsgFrame rather than the field, so a subclass's extras are written into the
	 * frame before serialization. The result looks like
	 * {"from":..,"to":..,"msgBody":{..},"values":{..}}.
	 */
	public String getMessage() {
        ImMessageFrame frame = getMsgFrame();
        Gson gson = new Gson();
        String content = gson.toJson(frame);
        return content;
    }

    public ImMessageBody getMsgBody() {
        // Null when there is no frame, so callers must handle a null body.
        return null == msgFrame ? null : msgFrame.getMsgBody();
    }

    public int getMsgDir() {
        return msgDir;
    }

    /**
     * 构建IM消息结构体
     * @return   消息结构体
     */
    protected ImMessageFrame getMsgFrame() {
        return msgFrame;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgType() {
        return msgType;
    }
    
    public int getStatus() {
        return status;
    }
    
    public String getToId() {
        return toId;
    }

	public void setChatType(ImChatType chatType) {
		this.chatType = chatType;
	}

	public void setFromId(String fromId) {
        this.fromId = fromId;
    }
    
    public void setIsAcked(int isAcked) {
		this.isAcked = isAcked;
	}

	public void setMsgDir(int msgDir) {
        this.msgDir = msgDir;
    }
    
    protected void setMsgFrame(ImMessageFrame msgFrame) {
        this.msgFrame = msgFrame;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

}
