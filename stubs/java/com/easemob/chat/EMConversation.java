/* Replacement for the Easemob chat SDK: the messages exchanged with one user or group, oldest first. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here is written to storage, so a conversation lasts only as long as the process, unlike
 * the SDK, which loads conversations from its local database.
 */
public class EMConversation {
	private final String id;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount;

	EMConversation(String id) {
		this.id = id;
	}

	public String getUserName() {
		return id;
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) != null) {
			return;
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadCount++;
		}
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
	}

	public synchronized void resetUnsetMsgCount() {
		unreadCount = 0;
	}

	synchronized void clear() {
		messages.clear();
		unreadCount = 0;
	}

	/** 比 startMsgId 更早的最多 count 条消息（都已在内存中） */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
		List<EMMessage> older = new ArrayList<EMMessage>();
		EMMessage start = getMessage(startMsgId);
		int end = start == null ? 0 : messages.indexOf(start);
		for (int i = Math.max(0, end - count); i < end; i++) {
			older.add(messages.get(i));
		}
		return older;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int count) {
		return loadMoreMsgFromDB(startMsgId, count);
	}
}
