/*
 * Records each sent or received chat message as the newest entry of its conversation row in the
 * local message list. updateMsgToLocal picks the kind from the message: a non-empty type attribute
 * marks a discussion group keyed by the gid attribute, otherwise the chat type separates
 * one-to-one chats from groups. Row names are looked up in the local event table, the saved
 * discussion-group preferences, the existing conversation row or the chat library's group nick,
 * depending on kind. getContent reduces the body to the short text stored with the row.
 */
package cn.evledex.android.calendar.im;

import android.content.Context;

import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.im.model.ImGroupPreference;
import cn.evledex.android.calendar.im.utils.ImSharedPreferences;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.msg.db.MsgDBManager;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

/**
 * 聊天消息与消息列表：每个会话在消息列表里占一行，收发消息后用最新一条更新这一行
 */
public class ImMsgController {

	/**
	 * 用这条消息更新它所在会话在消息列表里的行：讨论组(202，键为活动gid)、单聊(200，键为对方账号)、
	 * 群聊(201，键为群组id)。自己发的消息记为已读，收到的记为未读。
	 */
	public static void updateMsgToLocal(Context context, EMMessage message) {
		// With a null title, a discussion group with no local event takes its name from
		// knownTitle.
		updateMsgToLocal(context, message, null);
	}

	/**
	 * @param title 讨论组的名字（DiscussActivity 的 eventTitle）；本地活动表里没有这个活动时用它
	 */
	public static void updateMsgToLocal(Context context, EMMessage message, String title) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
		// Nothing is written without a message and a logged-in account whose user id is positive.
		if (message == null || account == null || account.getUserId() <= 0) {
			return;
		}
		int userId = account.getUserId();
		String userName = account.getAccount();
		// Messages sent from here are stored as read (1) and received ones as unread (0).
		int read = message.direct == EMMessage.Direct.SEND ? 1 : 0;
		String content = getContent(message);
		long time = message.getMsgTime();
		// attribute yields null when the message has no such attribute, so ordinary chats fall
		// through to the chat type check.
		if (!StringUtil.isEmpty(attribute(message, "type"))) {
			String gid = attribute(message, "gid");
			// An empty gid skips the database lookup and leaves event null.
			CEvent event = StringUtil.isEmpty(gid) ? null : EventDBManager.getEventByGid(context, gid);
			// Name order is the local event title, then a non-empty title argument, then
			// knownTitle; for example, with no local event and a null title, a saved preference
			// titled for this gid wins, else the existing row's title, else an empty string.
			MsgController.addDiscussionGroupMessage(context, userId, userName, gid, event != null ? event.getTitle()
					: StringUtil.isEmpty(title) ? knownTitle(context, userId, gid) : title, content, time, read);
		} else if (message.getChatType() == EMMessage.ChatType.Chat) {
			// The row key is the other party: the recipient for sent messages, the sender for
			// received ones.
			String peer = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
			String nickname;
			String avatar;
			if (message.direct == EMMessage.Direct.RECEIVE) {
				nickname = attribute(message, "nickname");
				avatar = attribute(message, "photoUrl");
			} else {
				// 自己发的消息带的是自己的昵称和头像，对方的沿用会话行已有的
				ChatMsg row = findChatRow(context, userId, peer);
				nickname = row == null ? null : row.getTitle();
				avatar = row == null ? null : row.getThird();
			}
			// A missing avatar is saved as an empty string, and an empty nickname falls back to
			// the peer's account.
			MsgController.addChatO2OMessage(context, userId, userName, peer, avatar == null ? "" : avatar,
					StringUtil.isEmpty(nickname) ? peer : nickname, content, time, read);
		} else {
			String name = knownTitle(context, userId, message.getTo());
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			// The library's group nick is used only when knownTitle found nothing and the group is
			// known to the group manager; otherwise the name may stay empty.
			MsgController.addChatGroupMessage(context, userId, userName, message.getTo(),
					StringUtil.isEmpty(name) && group != null ? group.getNick() : name, content, time, read);
		}
	}

	/**
	 * 会话的名字：接收讨论组消息时存下的讨论组名（按活动 gid 或群组 id 找），否则会话行已有的
	 */
	private static String knownTitle(Context context, int userId, String chatKey) {
		// The first saved entry with a non-empty title whose event id or group id equals chatKey
		// wins, so one lookup serves both gids and group ids; a null list or key skips straight to
		// the existing row.
		ArrayList<ImGroupPreference> saved = ImSharedPreferences.getInstance(context).readDiscussReceiveds();
		for (int i = 0; saved != null && chatKey != null && i < saved.size(); i++) {
			ImGroupPreference info = saved.get(i);
			if (info != null && !StringUtil.isEmpty(info.getTitle())
					&& (chatKey.equals(info.getEventId()) || chatKey.equals(info.getGroupId()))) {
				return info.getTitle();
			}
		}
		ChatMsg row = findChatRow(context, userId, chatKey);
		return row == null ? "" : row.getTitle();
	}

	private static ChatMsg findChatRow(Context context, int userId, String chatKey) {
		// The first row from the user's list query whose group id is 30 and whose chat key equals
		// chatKey is wrapped as a ChatMsg; a null chatKey never matches.
		for (CMessage row : MsgDBManager.queryNotifyMessages(context, userId, 0)) {
			if (row.getGroupId() == 30 && chatKey != null && chatKey.equals(row.getChatKeyId())) {
				return new ChatMsg(row);
			}
		}
		return null;
	}

	/**
	 * 文字原样（可含表情名），图片、语音、投票以占位文字表示
	 */
	public static String getContent(EMMessage message) {
		MessageBody body = message.getBody();
		// Checks run in this order, so an IMAGE-type message counts as a picture whatever its body
		// class, and any body outside these kinds yields an empty string.
		if (body instanceof PictureMessageBody || message.getType() == EMMessage.Type.IMAGE) {
			return "[图片]";
		} else if (body instanceof VoteMessageBody) {
			return "[投票]";
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return "[语音]";
		} else if (body instanceof TextMessageBody) {
			return ((TextMessageBody) body).getMessage();
		}
		return "";
	}

	/**
	 * A missing attribute makes the library throw; turning that into null lets callers test with
	 * isEmpty.
	 */
	private static String attribute(EMMessage message, String name) {
		try {
			return message.getStringAttribute(name);
		} catch (EaseMobException e) {
			return null;
		}
	}
}
