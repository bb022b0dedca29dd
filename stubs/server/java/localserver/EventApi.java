/* Part of the server replacement (stubs/server): events, attendees, registrations, sync, plaza, sharing and QR codes. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class EventApi {

	/** 邀请状态：0 已邀请，1 创建者，2 已参加，3 退出或被拒，4 已申请待审核，5 取消申请 */
	static final int INVITED = 0, OWNER = 1, JOINED = 2, QUIT = 3, APPLIED = 4, CANCELLED = 5;

	/** 每个调用者各自的字段，不随活动保存 */
	private static final String[] PER_CALLER = { "source", "checkStatus", "valarm", "isAlarm", "inviter", "eventSign" };
	private static final Random RANDOM = new Random();

	private EventApi() {
	}

	static void register(Map<String, Api.Handler> routes) {
		routes.put("/event/putEvent.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return putEvent(c);
			}
		});
		routes.put("/event/delEvent.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.Event e = owned(c);
				e.deleted = true;
				e.version = c.store.nextVersion++;
				notifyAttendees(c.store, e, 2, "0");
				return null;
			}
		});
		routes.put("/event/syncEvent.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return sync(c);
			}
		});
		routes.put("/event/queryEventBatch.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				JsonArray out = new JsonArray();
				if (c.str("gidList").isEmpty()) {
					Store.Event e = c.store.eventBySign(c.str("eventSign"));
					if (e != null && !e.deleted) {
						out.add(eventJson(c.store, e, me));
					}
				}
				for (String gid : c.str("gidList").split(",")) {
					Store.Event e = c.store.events.get(gid.trim());
					if (e != null && !e.deleted) {
						out.add(eventJson(c.store, e, me));
					}
				}
				return out;
			}
		});
		routes.put("/event/queryEventDetails.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.Event e = c.store.eventBySign(c.str("eventSign"));
				return e == null || e.deleted ? null : eventJson(c.store, e, c.optionalUser());
			}
		});
		routes.put("/event/updateStatus.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.Event e = owned(c);
				e.data.addProperty("eventStatus", c.num("eventStatus"));
				e.version = c.store.nextVersion++;
				return null;
			}
		});
		routes.put("/event/updateInviteAlarm.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.Attendee a = c.store.attendee(live(c).gid, c.user().id);
				if (a == null) {
					throw new Api.Fail(22, "你没有参加这个活动");
				}
				a.valarm = c.array("valarm");
				a.version = c.store.nextVersion++;
				return null;
			}
		});
		routes.put("/event/shareEvent.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				c.user();
				return Api.obj("url", shareUrl(c.store, live(c)));
			}
		});
		routes.put("/event/generateQrCode.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return qrCode(c);
			}
		});
		routes.put("/event/queryEventSquare.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return plaza(c);
			}
		});
		routes.put("/event/create/list.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return userEvents(c, false);
			}
		});
		routes.put("/event/join/list.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return userEvents(c, true);
			}
		});
		routes.put("/event/queryAllInviter.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return inviters(c);
			}
		});
		routes.put("/event/updateInviter.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return updateInviters(c);
			}
		});
		routes.put("/event/updateInviteStatus.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return updateInviteStatus(c);
			}
		});
		routes.put("/event/registration/query.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return registrations(c);
			}
		});
		routes.put("/event/registration/accept.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return review(c, "acceptList", JOINED);
			}
		});
		routes.put("/event/registration/refuse.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return review(c, "refuseList", QUIT);
			}
		});
	}

	/** 请求里 gid 指的、未删除的活动；已删除为 10 */
	static Store.Event live(Api c) {
		Store.Event e = c.store.events.get(c.str("gid"));
		if (e == null || e.deleted) {
			throw new Api.Fail(10, "活动已被删除");
		}
		return e;
	}

	/** 调用者自己创建的活动；别人的为 22 */
	static Store.Event owned(Api c) {
		Store.User me = c.user();
		Store.Event e = live(c);
		if (e.ownerId != me.id) {
			throw new Api.Fail(22, "只有创建者可以这样做");
		}
		return e;
	}

	static String shareUrl(Store store, Store.Event e) {
		return store.baseUrl + "/" + e.sign;
	}

	private static String newSign(Store store) {
		String sign;
		do {
			sign = Long.toString(Math.abs(RANDOM.nextLong()) % 2821109907456L, 36);
		} while (store.eventBySign(sign) != null);
		return sign;
	}

	private static Store.Attendee addAttendee(Store store, String gid, Store.User user, String userNumber,
			String nickname, int status) {
		Store.Attendee a = new Store.Attendee();
		a.checkId = store.nextCheckId++;
		a.gid = gid;
		a.userId = user == null ? 0 : user.id;
		a.userNumber = user == null ? userNumber : user.userNumber;
		a.nickname = user == null || user.nickname.isEmpty() ? nickname : user.nickname;
		a.photoUrl = user == null ? "" : user.photoUrl;
		a.chatName = user == null ? "" : user.imUser;
		a.status = status;
		a.version = store.nextVersion++;
		store.attendees.add(a);
		return a;
	}

	/** 新建或更新（仅创建者）活动；gid 由客户端生成 */
	private static JsonElement putEvent(Api c) {
		Store.User me = c.user();
		JsonObject data = c.body.getAsJsonObject("event");
		if (data == null || Api.str(data, "gid").isEmpty()) {
			throw new Api.Fail(1, "缺少活动");
		}
		Store.Event e = c.store.events.get(Api.str(data, "gid"));
		if (e != null && e.deleted) {
			throw new Api.Fail(3, "活动已被删除");
		}
		if (e != null && e.ownerId != me.id) {
			throw new Api.Fail(22, "只有创建者可以修改活动");
		}
		boolean created = e == null;
		if (e == null) {
			e = new Store.Event();
			e.gid = Api.str(data, "gid");
			e.eventId = c.store.nextEventId++;
			e.sign = newSign(c.store);
			e.ownerId = me.id;
			e.createTime = System.currentTimeMillis();
			c.store.events.put(e.gid, e);
			addAttendee(c.store, e.gid, me, null, null, OWNER);
		}
		JsonObject before = e.data;
		e.data = data.deepCopy();
		for (String key : PER_CALLER) {
			e.data.remove(key);
		}
		Store.Attendee mine = c.store.attendee(e.gid, me.id);
		if (data.has("valarm") && data.get("valarm").isJsonArray()) {
			mine.valarm = data.getAsJsonArray("valarm");
		}
		for (JsonElement item : data.has("inviter") && data.get("inviter").isJsonArray() ? data.getAsJsonArray("inviter")
				: new JsonArray()) {
			invite(c.store, e, item.getAsJsonObject());
		}
		e.version = c.store.nextVersion++;
		if (!created) {
			notifyAttendees(c.store, e, 1, changedFields(before, e.data));
		}
		return Api.obj("gid", e.gid, "eventSign", e.sign);
	}

	/** 按手机号邀请一人；已在活动里的不重复添加 */
	private static Store.Attendee invite(Store store, Store.Event e, JsonObject who) {
		String number = Api.str(who, "userNumber");
		for (Store.Attendee a : store.attendeesOf(e.gid)) {
			if (!number.isEmpty() && number.equals(a.userNumber)) {
				return null;
			}
		}
		if (number.isEmpty()) {
			return null;
		}
		return addAttendee(store, e.gid, store.userByNumber(number), number, Api.str(who, "nickname"), INVITED);
	}

	/** 改了哪些字段，二进制串：与客户端 EventUpdateUtils.compareEvents 同一套位（4 类型，5 联系电话，6 地点与集合地 … 10 标题） */
	private static String changedFields(JsonObject before, JsonObject after) {
		String[] keys = { "eventType", "senderUserNumber", "location", "gatherAddress", "dtEnd", "dtStart", "content", "title" };
		int[] bit = { 4, 5, 6, 6, 7, 8, 9, 10 };
		int bits = 0;
		for (int i = 0; i < keys.length; i++) {
			if (!String.valueOf(before.get(keys[i])).equals(String.valueOf(after.get(keys[i])))) {
				bits |= 1 << bit[i];
			}
		}
		return Integer.toBinaryString(bits);
	}

	private static void notifyAttendees(Store store, Store.Event e, int type, String updateField) {
		for (Store.Attendee a : store.attendeesOf(e.gid)) {
			if (a.userId != 0 && a.userId != e.ownerId && (a.status == INVITED || a.status == JOINED)) {
				store.addHistory(a.userId, Api.obj("type", type, "title", Api.str(e.data, "title"), "gid", e.gid,
						"updateField", updateField));
			}
		}
	}

	static JsonObject attendeeJson(Store.Attendee a, boolean full) {
		JsonObject o = Api.obj("userNumber", a.userNumber, "nickname", a.nickname, "inviteStatus", a.status, "number",
				a.number, "photoUrl", a.photoUrl, "hasCheckInfo", a.hasCheckInfo, "userId", a.userId, "chatName",
				a.chatName);
		if (full) {
			o.addProperty("applyTime", a.applyTime);
			o.add("checkInfo", a.checkInfo);
			o.addProperty("showCheckInfo", a.showCheckInfo);
		}
		return o;
	}

	/** 请求带来的发起人名字或电话；没带时取创建者账户的 */
	private static String sent(Store.Event e, String key, String account) {
		String value = Api.str(e.data, key);
		return value.isEmpty() ? account : value;
	}

	/** 活动对调用者的样子：source、checkStatus、提醒随调用者而不同 */
	static JsonObject eventJson(Store store, Store.Event e, Store.User viewer) {
		JsonObject o = e.data.deepCopy();
		Store.User owner = store.users.get(e.ownerId);
		o.addProperty("eventSign", e.sign);
		o.addProperty("senderNickname", sent(e, "senderNickname", owner.nickname));
		o.addProperty("senderUserNumber", sent(e, "senderUserNumber", owner.userNumber));
		o.addProperty("source", viewer != null && viewer.id == e.ownerId ? 0 : 1);
		Store.Attendee mine = viewer == null ? null : store.attendee(e.gid, viewer.id);
		o.addProperty("checkStatus", mine == null ? 0 : mine.status);
		JsonArray valarm = mine == null ? new JsonArray() : mine.valarm;
		o.add("valarm", valarm);
		o.addProperty("isAlarm", valarm.size() > 0 ? 1 : 0);
		JsonArray inviter = new JsonArray();
		for (Store.Attendee a : store.attendeesOf(e.gid)) {
			inviter.add(attendeeJson(a, false));
		}
		o.add("inviter", inviter);
		return o;
	}

	/** 大于 version 的变化，按版本从小到大，每页 pageSize 条 */
	private static JsonElement sync(Api c) {
		final Store.User me = c.user();
		long since = c.num("version");
		int pageSize = c.num("pageSize") > 0 ? (int) c.num("pageSize") : 50;
		List<Object[]> changes = new ArrayList<Object[]>();
		for (Store.Event e : c.store.events.values()) {
			Store.Attendee mine = c.store.attendee(e.gid, me.id);
			if (mine == null) {
				continue;
			}
			boolean gone = e.deleted || mine.status == QUIT || mine.status == CANCELLED;
			long version = Math.max(e.version, mine.version);
			boolean visible = mine.status == OWNER || mine.status == INVITED || mine.status == JOINED;
			if (version > since && (gone || visible)) {
				changes.add(new Object[] { version, gone, e });
			}
		}
		Collections.sort(changes, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) a[0], (Long) b[0]);
			}
		});
		JsonArray updates = new JsonArray();
		JsonArray deletes = new JsonArray();
		long version = since;
		for (int i = 0; i < changes.size() && i < pageSize; i++) {
			Object[] change = changes.get(i);
			Store.Event e = (Store.Event) change[2];
			version = (Long) change[0];
			if ((Boolean) change[1]) {
				deletes.add(e.gid);
			} else {
				updates.add(eventJson(c.store, e, me));
			}
		}
		return Api.obj("version", version, "isHasNextPage", changes.size() > pageSize ? 1 : 0, "updateEvents", updates,
				"delEvents", deletes);
	}

	private static int joinedCount(Store store, String gid) {
		int n = 0;
		for (Store.Attendee a : store.attendeesOf(gid)) {
			if (a.status == OWNER || a.status == JOINED) {
				n += Math.max(1, a.number);
			}
		}
		return n;
	}

	static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 活动广场：按地区、是否过期筛选，按创建时间（游标 createTime）或距离（跳过 index 条）排序 */
	private static JsonElement plaza(final Api c) {
		final double lat = Api.dbl(c.body, "latitude");
		final double lon = Api.dbl(c.body, "longitude");
		String region = c.str("regionCode");
		long expire = c.num("expireStatus");
		boolean byDistance = c.num("sortType") == 2;
		long cursor = c.num("createTime");
		long now = System.currentTimeMillis();
		List<Store.Event> found = new ArrayList<Store.Event>();
		for (Store.Event e : c.store.events.values()) {
			boolean expired = Api.num(e.data, "dtEnd") < now;
			if (e.deleted || !(region.isEmpty() || "0".equals(region) || region.equals(Api.str(e.data, "regionCode")))
					|| expire == 2 && expired || expire == 3 && !expired) {
				continue;
			}
			if (!byDistance && cursor > 0 && e.createTime >= cursor) {
				continue;
			}
			found.add(e);
		}
		Collections.sort(found, byDistance ? new Comparator<Store.Event>() {
			public int compare(Store.Event a, Store.Event b) {
				return Double.compare(distanceMetres(lat, lon, Api.dbl(a.data, "latitude"), Api.dbl(a.data, "longitude")),
						distanceMetres(lat, lon, Api.dbl(b.data, "latitude"), Api.dbl(b.data, "longitude")));
			}
		} : new Comparator<Store.Event>() {
			public int compare(Store.Event a, Store.Event b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		int skip = byDistance ? (int) c.num("index") : 0;
		int pageSize = c.num("pageSize") > 0 ? (int) c.num("pageSize") : 20;
		JsonArray out = new JsonArray();
		for (int i = skip; i < found.size() && out.size() < pageSize; i++) {
			Store.Event e = found.get(i);
			Store.User owner = c.store.users.get(e.ownerId);
			int comments = 0;
			for (Store.DiscussMessage m : c.store.discussMessages) {
				comments += m.gid.equals(e.gid) ? 1 : 0;
			}
			out.add(Api.obj("gid", e.gid, "eventSign", e.sign, "title", Api.str(e.data, "title"), "dtStart",
					Api.num(e.data, "dtStart"), "dtEnd", Api.num(e.data, "dtEnd"), "eventType", Api.num(e.data, "eventType"),
					"maxPersonNum", Api.num(e.data, "maxPersonNum"), "inNum", joinedCount(c.store, e.gid), "fee",
					Api.dbl(e.data, "fee"), "senderNickname", sent(e, "senderNickname", owner.nickname), "senderUserNumber",
					sent(e, "senderUserNumber", owner.userNumber),
					"distance", distanceMetres(lat, lon, Api.dbl(e.data, "latitude"), Api.dbl(e.data, "longitude")),
					"createTime", e.createTime, "location", Api.str(e.data, "location"), "isExpired",
					Api.num(e.data, "dtEnd") < now ? 1 : 0, "commentNum", comments));
		}
		return out;
	}

	/** 某人创建的（游标 eventId）或参加的（游标 joinTime）活动，倒序 */
	private static JsonElement userEvents(Api c, boolean joined) {
		c.user();
		int userId = (int) c.num("userId");
		long cursor = c.num(joined ? "joinTime" : "eventId");
		int pageSize = c.num("pageSize") > 0 ? (int) c.num("pageSize") : 20;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Event e : c.store.events.values()) {
			if (e.deleted) {
				continue;
			}
			Store.Attendee a = c.store.attendee(e.gid, userId);
			long key = joined ? (a == null ? 0 : a.joinTime) : e.eventId;
			boolean mine = joined ? a != null && a.status == JOINED : e.ownerId == userId;
			if (mine && (cursor == 0 || key < cursor)) {
				JsonObject row = Api.obj("eventId", e.eventId, "userId", e.ownerId, "gid", e.gid, "eventSign", e.sign,
						"title", Api.str(e.data, "title"), "dtStart", Api.num(e.data, "dtStart"), "dtEnd",
						Api.num(e.data, "dtEnd"), "eventType", Api.num(e.data, "eventType"), "eventStatus",
						Api.num(e.data, "eventStatus"));
				if (joined) {
					row.addProperty("joinTime", key);
				}
				rows.add(row);
			}
		}
		final String sortKey = joined ? "joinTime" : "eventId";
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Api.num(b, sortKey), Api.num(a, sortKey));
			}
		});
		JsonArray out = new JsonArray();
		for (int i = 0; i < rows.size() && i < pageSize; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** 活动的全部参与人，不含创建者 */
	private static JsonElement inviters(Api c) {
		c.user();
		Store.Event e = live(c);
		Store.User owner = c.store.users.get(e.ownerId);
		JsonArray list = new JsonArray();
		for (Store.Attendee a : c.store.attendeesOf(e.gid)) {
			if (a.status != OWNER) {
				list.add(attendeeJson(a, true));
			}
		}
		return Api.obj("senderUserName", owner.nickname, "senderUserNumber", owner.userNumber, "senderPhotoUrl",
				owner.photoUrl, "senderUserId", owner.id, "senderChatName", owner.imUser, "inviterList", list);
	}

	/** 创建者邀请（addInviter）或移除（delUserIdList、delInviterList）参与人；返回未注册的被邀请人 */
	private static JsonElement updateInviters(Api c) {
		Store.Event e = owned(c);
		JsonArray notAppUsers = new JsonArray();
		for (JsonElement item : c.array("addInviter")) {
			Store.Attendee added = invite(c.store, e, item.getAsJsonObject());
			if (added != null && added.userId == 0) {
				notAppUsers.add(Api.obj("userNumber", added.userNumber, "nickname", added.nickname, "inviteStatus",
						added.status));
			}
		}
		List<String> removedIds = new ArrayList<String>();
		for (JsonElement id : c.array("delUserIdList")) {
			removedIds.add(id.getAsString());
		}
		List<String> removedNumbers = new ArrayList<String>();
		for (JsonElement n : c.array("delInviterList")) {
			removedNumbers.add(n.getAsString());
		}
		for (Store.Attendee a : c.store.attendeesOf(e.gid)) {
			if (a.status != OWNER && (removedIds.contains(String.valueOf(a.userId)) && a.userId != 0
					|| removedNumbers.contains(a.userNumber))) {
				a.status = QUIT;
				a.version = c.store.nextVersion++;
			}
		}
		e.version = c.store.nextVersion++;
		return notAppUsers.size() == 0 ? null : notAppUsers;
	}

	/** 调用者报名、申请、退出或取消申请 */
	private static JsonElement updateInviteStatus(Api c) {
		Store.User me = c.user();
		Store.Event e = live(c);
		int status = (int) c.num("inviteStatus");
		Store.Attendee a = c.store.attendee(e.gid, me.id);
		if (a != null && a.status == OWNER) {
			throw new Api.Fail(22, "创建者不能这样做");
		}
		if (a != null && a.status == status) {
			throw new Api.Fail(10, "请不要重复操作");
		}
		int number = Math.max(1, (int) c.num("number"));
		long max = Api.num(e.data, "maxPersonNum");
		if ((status == JOINED || status == APPLIED) && max > 0 && joinedCount(c.store, e.gid) + number > max) {
			throw new Api.Fail(17, "报名人数已满");
		}
		if (a == null) {
			a = addAttendee(c.store, e.gid, me, null, null, status);
		}
		a.status = status;
		a.number = number;
		long now = System.currentTimeMillis();
		if (status == APPLIED) {
			a.applyTime = now;
			a.checkId = c.store.nextCheckId++;
			String checkInfo = c.str("checkInfo");
			a.checkInfo = checkInfo.isEmpty() ? new JsonArray() : JsonParser.parseString(checkInfo).getAsJsonArray();
			a.hasCheckInfo = a.checkInfo.size() > 0 ? 1 : 0;
			a.showCheckInfo = a.hasCheckInfo;
		} else if (status == JOINED) {
			a.joinTime = now;
		}
		a.version = c.store.nextVersion++;
		if (status == APPLIED) {
			c.store.addHistory(e.ownerId, Api.obj("type", 8, "title", Api.str(e.data, "title"), "gid", e.gid, "userId",
					me.id, "nickname", me.nickname, "userNumber", me.userNumber));
		} else if (status == QUIT || status == CANCELLED) {
			c.store.addHistory(e.ownerId, Api.obj("type", 5, "title", Api.str(e.data, "title"), "gid", e.gid, "userId",
					me.id, "nickname", me.nickname, "userNumber", me.userNumber));
		}
		return null;
	}

	/** 创建者查看报名：userId 为 0 时全部，按 checkId 倒序，游标 checkId */
	private static JsonElement registrations(Api c) {
		Store.Event e = owned(c);
		long userId = c.num("userId");
		long cursor = c.num("checkId");
		long pageSize = c.num("pageSize") > 0 ? c.num("pageSize") : 20;
		List<Store.Attendee> rows = new ArrayList<Store.Attendee>();
		for (Store.Attendee a : c.store.attendeesOf(e.gid)) {
			if (a.applyTime > 0 && (userId == 0 || a.userId == userId) && (cursor == 0 || a.checkId < cursor)) {
				rows.add(a);
			}
		}
		Collections.sort(rows, new Comparator<Store.Attendee>() {
			public int compare(Store.Attendee a, Store.Attendee b) {
				return Long.compare(b.checkId, a.checkId);
			}
		});
		JsonArray out = new JsonArray();
		for (int i = 0; i < rows.size() && i < pageSize; i++) {
			Store.Attendee a = rows.get(i);
			out.add(Api.obj("checkId", a.checkId, "nickname", a.nickname, "checkStatus", a.status, "applyTime",
					a.applyTime, "userNumber", a.userNumber, "userId", a.userId, "number", a.number, "checkInfo",
					a.checkInfo, "showCheckInfo", a.showCheckInfo));
		}
		return out;
	}

	/** 创建者通过（JOINED）或拒绝（QUIT，附理由）申请 */
	private static JsonElement review(Api c, String listKey, int status) {
		Store.Event e = owned(c);
		for (JsonElement item : c.array(listKey)) {
			JsonObject o = item.getAsJsonObject();
			Store.Attendee a = c.store.attendee(e.gid, (int) Api.num(o, "userId"));
			if (a == null || a.status != APPLIED) {
				continue;
			}
			if (status == JOINED) {
				long max = Api.num(e.data, "maxPersonNum");
				if (max > 0 && joinedCount(c.store, e.gid) + a.number > max) {
					throw new Api.Fail(26, "报名人数已满");
				}
				a.joinTime = System.currentTimeMillis();
			} else {
				a.refuseReason = Api.str(o, "refuseReason");
			}
			a.status = status;
			a.version = c.store.nextVersion++;
			c.store.addHistory(a.userId, Api.obj("type", status == JOINED ? 11 : 10, "title",
					Api.str(e.data, "title"), "gid", e.gid, "refuseReason", a.refuseReason, "isCheckFlag",
					Api.num(e.data, "isCheckFlag")));
		}
		return null;
	}

	/** 分享链接的二维码图片，生成一次后留在图片库里 */
	private static JsonElement qrCode(Api c) {
		c.user();
		Store.Event e = c.store.eventBySign(c.str("eventSign"));
		if (e == null || e.deleted) {
			throw new Api.Fail(10, "活动已被删除");
		}
		if (e.qrImage == null) {
			try {
				BitMatrix matrix = new QRCodeWriter().encode(shareUrl(c.store, e), BarcodeFormat.QR_CODE, 300, 300);
				e.qrImage = "qr_" + e.sign + ".png";
				c.store.images.put(e.qrImage, png(matrix));
			} catch (WriterException ex) {
				throw new Api.Fail(1, "二维码生成失败");
			}
		}
		return Api.obj("imgName", e.qrImage);
	}

	/** 黑白二维码的 PNG（8 位灰度） */
	static byte[] png(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		byte[] raw = new byte[(w + 1) * h];
		for (int y = 0; y < h; y++) {
			raw[y * (w + 1)] = 0;
			for (int x = 0; x < w; x++) {
				raw[y * (w + 1) + 1 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			zipped.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0)
					.put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
		} catch (IOException impossible) {
			throw new IllegalStateException(impossible);
		}
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
