/* Part of the server replacement (stubs/server): the state it keeps while it runs. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 服务器的全部状态；调用方持有本对象的锁 */
final class Store {

	static final class User {
		int id;
		String userNumber = "";
		String password = "";
		String nickname = "";
		String photoUrl = "";
		String sex = "";
		Long birthDate;
		String regionCode = "";
		String introduction = "";
		String industry = "";
		String occupation = "";
		String interest = "";
		int level;
		long timestamp;
		String imUser = "";
		String imPassword = "";
		String bindUid = "";
		String oauthKey;
		double longitude;
		double latitude;
		long geoTime;
		String deviceToken = "";
		String imei = "";
		String model = "";
		String channel = "";
	}

	static final class Session {
		String sid;
		String token;
		int userId;
	}

	static final class Event {
		String gid;
		long eventId;
		String sign;
		int ownerId;
		long version;
		long createTime;
		boolean deleted;
		JsonObject data = new JsonObject();
		String qrImage;
		String imGroupId;
	}

	static final class Attendee {
		long checkId;
		String gid;
		int userId;
		String userNumber = "";
		String nickname = "";
		String photoUrl = "";
		String chatName = "";
		int status;
		int number = 1;
		int hasCheckInfo;
		int showCheckInfo;
		long applyTime;
		long joinTime;
		JsonArray checkInfo = new JsonArray();
		JsonArray valarm = new JsonArray();
		String refuseReason = "";
		long version;
	}

	static final class Follow {
		long id;
		int from;
		int to;
	}

	static final class Vote {
		int id;
		String gid;
		int creatorId;
		String title;
		int mode;
		long createTime;
		boolean finished;
		boolean deleted;
		final Map<Integer, String> items = new LinkedHashMap<Integer, String>();
		final Map<Integer, Set<Integer>> ballots = new HashMap<Integer, Set<Integer>>();
	}

	static final class DiscussMessage {
		long id;
		String gid;
		int userId;
		String type;
		String content;
		long time;
	}

	static final class HistoryMessage {
		long msgId;
		int toUser;
		JsonObject msg;
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<String, String> authCodes = new HashMap<String, String>();
	final Map<String, Event> events = new LinkedHashMap<String, Event>();
	final List<Attendee> attendees = new ArrayList<Attendee>();
	final List<Follow> follows = new ArrayList<Follow>();
	final Map<Integer, Vote> votes = new LinkedHashMap<Integer, Vote>();
	final Map<String, Set<Integer>> discussMembers = new HashMap<String, Set<Integer>>();
	final List<DiscussMessage> discussMessages = new ArrayList<DiscussMessage>();
	final List<HistoryMessage> history = new ArrayList<HistoryMessage>();
	final Map<String, Map<Integer, double[]>> radar = new HashMap<String, Map<Integer, double[]>>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, List<JsonObject>> imQueues = new HashMap<String, List<JsonObject>>();
	final Map<String, String> imSessions = new HashMap<String, String>();
	String baseUrl = "";
	/** 推送服务器：记下的历史消息同时推送给绑定的用户 */
	PushServer push;
	JsonArray regions = new JsonArray();
	JsonArray hotCities = new JsonArray();
	JsonArray config = new JsonArray();
	JsonArray releases = new JsonArray();

	int nextUserId = 10001;
	long nextVersion = 1;
	long nextEventId = 1;
	long nextCheckId = 1;
	long nextFollowId = 1;
	int nextVoteId = 1;
	int nextItemId = 1;
	long nextDiscussId = 1;
	long nextMsgId = 1;

	User userByNumber(String userNumber) {
		for (User user : users.values()) {
			if (user.userNumber.equals(userNumber)) {
				return user;
			}
		}
		return null;
	}

	User userByIm(String imUser) {
		for (User user : users.values()) {
			if (user.imUser.equals(imUser)) {
				return user;
			}
		}
		return null;
	}

	Attendee attendee(String gid, int userId) {
		for (Attendee a : attendees) {
			if (a.gid.equals(gid) && a.userId == userId && userId != 0) {
				return a;
			}
		}
		return null;
	}

	List<Attendee> attendeesOf(String gid) {
		List<Attendee> list = new ArrayList<Attendee>();
		for (Attendee a : attendees) {
			if (a.gid.equals(gid)) {
				list.add(a);
			}
		}
		return list;
	}

	Event eventBySign(String sign) {
		for (Event event : events.values()) {
			if (sign.equals(event.sign)) {
				return event;
			}
		}
		return null;
	}

	Set<Integer> members(String gid) {
		Set<Integer> set = discussMembers.get(gid);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			discussMembers.put(gid, set);
		}
		return set;
	}

	/** 给用户的一条历史消息（也是推送的消息体） */
	void addHistory(int toUser, JsonObject msg) {
		HistoryMessage m = new HistoryMessage();
		m.msgId = nextMsgId++;
		m.toUser = toUser;
		msg.addProperty("msgId", m.msgId);
		msg.addProperty("sendTime", System.currentTimeMillis());
		m.msg = msg;
		history.add(m);
		User user = users.get(toUser);
		if (push != null && user != null) {
			push.push(user.bindUid, m.msgId, Api.obj("msgType", 0, "msg", msg).toString());
		}
	}
}
