/* Stand-in for the Easemob chat SDK: group change callbacks (the replacement raises none). */
package com.easemob.chat;

/**
 * Group event callbacks; each receives the group id as its first argument.
 */
public interface GroupChangeListener {
	void onInvitationAccpted(String groupId, String inviter, String reason);

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);

	void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}
