/* Replacement for the Easemob chat SDK: the groups this user has messages in. */
package com.easemob.chat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** null until a message of that group was sent or received */
	public EMGroup getGroup(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}

	void ensureGroup(String groupId) {
		if (groupId != null && !groups.containsKey(groupId)) {
			groups.put(groupId, new EMGroup(groupId));
		}
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}
}
