/* Replacement for the Easemob chat SDK: a chat group, named by its id. */
package com.easemob.chat;

public class EMGroup {
	private final String groupId;
	private String nick;

	EMGroup(String groupId) {
		this.groupId = groupId;
		this.nick = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getNick() {
		return nick;
	}
}
