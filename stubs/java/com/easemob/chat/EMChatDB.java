/* Replacement for the Easemob chat SDK: the message store (the replacement keeps messages in memory). */
package com.easemob.chat;

public class EMChatDB {
	private static final EMChatDB INSTANCE = new EMChatDB();

	public static EMChatDB getInstance() {
		return INSTANCE;
	}

	public void updateMessageAck(String msgId, boolean acked) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		if (message != null) {
			message.isAcked = acked;
		}
	}
}
