/*
 * Extends the base message with a nickname, a photo URL and an update time, and stores them in the
 * frame's key/value map so they go through the same JSON that is saved to the database. The
 * body-based constructor sets the three fields and then writes them into the frame. The
 * frame-based constructor relies on the base constructor calling the overridden setMsgFrame, which
 * reads them back out of a stored frame. data2EMMessage maps the type, body, extras, direction and
 * status onto an Easemob receive message.
 */
package cn.evledex.android.calendar.im.model;

import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

/**
 * 讨论组的消息载体
 */
public class ImDiscussMessage extends ImMessage {
	private static final long serialVersionUID = -1446061967076839503L;
	/**
	 * These fields must have no initializers: setMsgFrame assigns them while the super constructor
	 * is running, and Java runs field initializers after that, so an initializer would overwrite
	 * the values read from the frame.
	 */
	private String nickName;
	private String photoUrl;
	private long updateTime;
	
	public ImDiscussMessage(String msgId, ImChatType chatType, String msgType,String fromId, String toId,
            int msgDir, int isAcked, int status,long msgTime, ImMessageBody msgBody,
            String nickName, String photoUrl, long updateTime) {
		super(msgId,chatType,msgType,fromId,toId,msgDir,isAcked,status,msgTime,msgBody);
		this.nickName = nickName;
		this.photoUrl = photoUrl;
		this.updateTime = updateTime;
		// Called only for its side effect, which is copying the three extras into the frame the
		// super constructor just created; the return value is dropped.
		getMsgFrame();
	}
	
	public ImDiscussMessage(String msgId, ImChatType chatType, String msgType, String fromId, String toId,
            int msgDir, int isAcked, int status, long msgTime, ImMessageFrame msgFrame) {
		super(msgId,chatType,msgType,fromId,toId,msgDir,isAcked,status,msgTime,msgFrame);
	}
	
	/**
	 * 将自己的消息实体转换为环信的消息实体
	 * @return  转换后的消息实体
	 */
	public EMMessage data2EMMessage(){
		EMMessage message = null;
		MessageBody body = null;
		String type = getMsgType();
		ImMessageBody msgBody = getMsgBody();
		// All three known types create a TXT receive message and differ only in the body attached.
		// If the body is of an unexpected class, the message has no body; for any other type, null
		// is returned.
		if(ImMessageBody.MESSAGE_TYPE_TXT.equals(type)){
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			if(msgBody instanceof ImTextMessageBody){
				body = new TextMessageBody(((ImTextMessageBody) msgBody).getContent());
				message.addBody(body);
			}
		}else if(ImMessageBody.MESSAGE_TYPE_VOTE.equals(type)){
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			if(msgBody instanceof ImVoteMessageBody){
				body = new VoteMessageBody(((ImVoteMessageBody) msgBody).getGid(), ((ImVoteMessageBody) msgBody).getVoteType(), ((ImVoteMessageBody) msgBody).getVote());
				message.addBody(body);
			}
		}else if(ImMessageBody.MESSAGE_TYPE_IMAGE.equals(type)){
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			if(msgBody instanceof ImImageMessageBody){
				body = new PictureMessageBody(((ImImageMessageBody) msgBody).getPhotoUrl(), ((ImImageMessageBody) msgBody).getLocalPhotoUrl(), ((ImImageMessageBody) msgBody).getPhotoInfo());
				message.addBody(body);
			}
		}
		if(message != null){
			message.setAttribute("type", getMsgType());
			message.setAttribute("gid", getToId());
			// A null msgId becomes "" in the discussId attribute, but setMsgId below still
			// receives the raw value.
			message.setAttribute("discussId", getMsgId() == null ? "" : getMsgId());
			message.setAttribute("nickname", getNickName() == null ? "" : getNickName());
			message.setAttribute("photoUrl", getPhotoUrl() == null ? "" : getPhotoUrl());
			// Stored as a decimal string, for example 1500 becomes "1500"; the factory reads it
			// back with Long.parseLong.
			message.setAttribute("updateTime", String.valueOf(getUpdateTime()));
			message.setMsgId(getMsgId());
			message.setMsgTime(getMsgTime());
			message.setFrom(getFromId());
			// Only 1 maps to SEND; 0 and any other value map to RECEIVE.
			if(getMsgDir() == 1)
				message.direct = EMMessage.Direct.SEND;
			else message.direct = EMMessage.Direct.RECEIVE;
			// The codes match the ImMessage status constants: 0 success, 1 fail, 2 in progress, 3
			// create. Any other value leaves the status that createReceiveMessage set.
			if(getStatus() == 0)
				message.status = EMMessage.Status.SUCCESS;
			else if(getStatus() == 1)
				message.status = EMMessage.Status.FAIL;
			else if(getStatus() == 3)
				message.status = EMMessage.Status.CREATE;
			else if(getStatus() == 2)
				message.status = EMMessage.Status.INPROGRESS;
		}
		return message;
	}

	@Override
	protected ImMessageFrame getMsgFrame() {
		ImMessageFrame frame = super.getMsgFrame();
		// The frame is null when the frame-based constructor was given null, and in that case
		// nothing is written.
		if(frame != null){
			frame.setStringValue("nickName", nickName);
			frame.setStringValue("photoUrl", photoUrl);
			frame.setStringValue("updateTime", String.valueOf(updateTime));
		}
		return frame;
	}
	
	public String getNickName() {
		return nickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	protected void setMsgFrame(ImMessageFrame msgFrame) {
		super.setMsgFrame(msgFrame);
		if(msgFrame != null){
			nickName = msgFrame.getStringValue("nickName");
			photoUrl = msgFrame.getStringValue("photoUrl");
			// A missing or empty value gives 0. A non-numeric string throws NumberFormatException
			// out of setMsgFrame, and so out of the constructor.
			updateTime = StringUtil.isEmpty(msgFrame.getStringValue("updateTime")) ? 0  : Long.parseLong(msgFrame.getStringValue("updateTime"));
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
