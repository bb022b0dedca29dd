/*
 * Builds group-chat ImDiscussMessage objects from three sources: a stored ImChat row, a network
 * ImDiscussType, and an Easemob EMMessage. Each recognises only the text, vote and image types and
 * returns null for any other type. The network and Easemob paths build a concrete body and use the
 * body constructor. The database path rebuilds the frame from JSON and uses the frame constructor,
 * so nickname, photo URL and update time come from the frame's values.
 */
package cn.evledex.android.calendar.im.model;

import cn.evledex.android.calendar.chat.db.ImChat;
import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息实体工厂
 */
public class ImMesssgeFactory {
	
	/**
	 * 通过数据库读取出来的{@link ImChat}实体来构建{@link ImDiscussMessage}实体
	 * @param chat 数据源
	 * @return  构建成功返回ImDiscussMessage
	 * 		  构建失败返回null
	 */
	public static ImDiscussMessage buildDiscussMsg(ImChat chat){
		ImDiscussMessage instance = null;
		String msgId = chat.getMsgId();
		String fromId = chat.getParticipant();
		String toId = chat.getGroup();
		int msgDir = chat.getMsgDir();
		int isAcked = chat.getIsAcked();
		int status = chat.getStatus();
		long msgTime = chat.getMsgTime();
		ImMessageBody body = null;
		ImMessageFrame msgFrame = null;
		String type = null;
		String uuid = chat.getMsgBody();
		try {
			// This first parse types msgBody as the base ImMessageBody, so only its type survives.
			// The type is used to parse the same JSON again with the matching subclass.
			msgFrame = new Gson().fromJson(uuid, ImMessageFrame.class);
			if(msgFrame == null || msgFrame.getMsgBody() == null)
				return null;
			type = msgFrame.getMsgBody().getType();
			JSONObject object = new JSONObject(uuid);
			object = object.optJSONObject("msgBody");
			if(ImMessageBody.MESSAGE_TYPE_TXT.equals(type)){
				body = new Gson().fromJson(object.toString(), ImTextMessageBody.class);
			}else if(ImMessageBody.MESSAGE_TYPE_VOTE.equals(type)){
				body = new Gson().fromJson(object.toString(), ImVoteMessageBody.class);
			}else if(ImMessageBody.MESSAGE_TYPE_IMAGE.equals(type)){
				body = new Gson().fromJson(object.toString(), ImImageMessageBody.class);
			}else return null;
			msgFrame.setMsgBody(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// toId comes from the group column, which data2ImChat fills with "" for rows that are not
		// group chats.
		instance = new ImDiscussMessage(msgId,ImMessage.ImChatType.GroupChat,type,fromId,toId,msgDir,isAcked,status,msgTime,msgFrame);
		return instance;
	}
	
	/**
	 * 通过{@link ImDiscussType}实体来构建{@link ImDiscussMessage}实体，主要应用于从网络获取到消息后的转换过程
	 * @param discType 数据源
	 * @param selfName 当前用户
	 * @param gid 讨论组的id
	 * @return  构建成功返回ImDiscussMessage
	 * 		  构建失败返回null
	 */
	public static ImDiscussMessage buildDiscussMsg(ImDiscussType discType, String selfName, String gid){
		ImDiscussMessage imMsg = null;
		int msgDir = 0;
		// The numeric discussion id becomes the message id as text; for example, 42 gives "42".
		String msgId = "" + discType.getdiscussId();
		String type = null;
		ImMessageBody body = null;
		if(ImMessageBody.MESSAGE_TYPE_TXT.equals(discType.getType())){
			type = ImMessageBody.MESSAGE_TYPE_TXT;
			body = new ImTextMessageBody(discType.getContent());
		}else if(ImMessageBody.MESSAGE_TYPE_VOTE.equals(discType.getType())){
			type = ImMessageBody.MESSAGE_TYPE_VOTE;
			body = new ImVoteMessageBody(discType.getContent());
		}else if(ImMessageBody.MESSAGE_TYPE_IMAGE.equals(discType.getType())){
			type = ImMessageBody.MESSAGE_TYPE_IMAGE;
			body = new ImImageMessageBody(discType.getContent());
		}else return null;
		String from = discType.getChatName();
		// The message counts as sent (1) only when selfName is non-empty and equals the sender's
		// chat name.
		if(!StringUtil.isEmpty(selfName) && selfName.equals(discType.getChatName()))
			msgDir = 1;
		long msgTime = discType.getDiscussTime();
		String nickName = discType.getNickname();
		String photoUrl = discType.getPhotoUrl();
		long updateTime = discType.getUpdateTime();
		// Network messages are always stored as read (isAcked 0) and successful (status 0).
		imMsg = new ImDiscussMessage(msgId,ImMessage.ImChatType.GroupChat,type,from,gid,msgDir,0,0,msgTime,body,nickName,photoUrl,updateTime);
		return  imMsg;
	}
	
	/**
	 * 通过环信的消息实体来构建{@link ImDiscussMessage}实体
	 * @param message 数据源
	 * @return  构建成功返回ImDiscussMessage
	 * 		  构建失败返回null
	 */
	public static ImDiscussMessage buildDiscussMsg(EMMessage message){
		ImDiscussMessage instance = null;
		if(message == null)
			return null;
		String msgId = null;
		String msgType = null;
		ImMessageBody body = null;
		String from = null;
		String to = null;
		String nickname = null;
		String photoUrl = null;
		long updateTime = 0;
		try {
			// Each attribute is read in its own try, so a missing attribute leaves only that one
			// value null.
			msgId = message.getStringAttribute("discussId");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		try {
			msgType = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		try {
			to = message.getStringAttribute("gid");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		try {
			nickname = message.getStringAttribute("nickname");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		try {
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		try {
			// A missing or non-numeric updateTime leaves 0.
			updateTime = Long.parseLong(message.getStringAttribute("updateTime"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		int msgDir = 0;
		int status = 0;
		long msgTime = 0;
		MessageBody emBody = null;
		emBody = message.getBody();
		if(emBody == null)
			return null;
		// The type attribute picks the branch, and the Easemob body must be of the matching class
		// or the method returns null.
		if(ImMessageBody.MESSAGE_TYPE_TXT.equals(msgType)){
			msgType = ImMessageBody.MESSAGE_TYPE_TXT;
			if(emBody instanceof TextMessageBody){
				body = new ImTextMessageBody(((TextMessageBody) emBody).getMessage());
			}else return null;
		}else if(ImMessageBody.MESSAGE_TYPE_VOTE.equals(msgType)){
			msgType = ImMessageBody.MESSAGE_TYPE_VOTE;
			if(emBody instanceof VoteMessageBody){
				body = new ImVoteMessageBody(((VoteMessageBody) emBody).getGid(), ((VoteMessageBody) emBody).getVoteType(), ((VoteMessageBody) emBody).getVote());
			}else return null;
		}else if(ImMessageBody.MESSAGE_TYPE_IMAGE.equals(msgType)){
			msgType = ImMessageBody.MESSAGE_TYPE_IMAGE;
			if(emBody instanceof PictureMessageBody){
				PictureInfo info = ((PictureMessageBody) emBody).getPhotoInfo();
				// If the body has no picture metadata, it falls back to the photoInfo attribute,
				// parsed as JSON.
				if(info == null){
					try {
						String photoInfo = message.getStringAttribute("photoInfo");
						if(!StringUtil.isEmpty(photoInfo))
							info = new Gson().fromJson(photoInfo, PictureInfo.class);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
				body = new ImImageMessageBody(((PictureMessageBody) emBody).getPhotoUrl(), ((PictureMessageBody) emBody).getLocalFullUrl(), info);
			}else return null;
		}else return null;
		from = message.getFrom();
		if(message.direct == EMMessage.Direct.SEND)
			msgDir = 1;
		// This reverses the status mapping in data2EMMessage. Any other status leaves 0, which is
		// success.
		if(message.status == EMMessage.Status.CREATE)
			status = 3;
		else if(message.status == EMMessage.Status.FAIL)
			status = 1;
		else if(message.status == EMMessage.Status.INPROGRESS)
			status = 2;
		else if(message.status == EMMessage.Status.SUCCESS)
			status = 0;
		msgTime = message.getMsgTime();
		instance = new ImDiscussMessage(msgId,ImMessage.ImChatType.GroupChat,msgType,from,to,msgDir,0,status,msgTime,body,nickname,photoUrl,updateTime);
		return instance;
	}
	
}
