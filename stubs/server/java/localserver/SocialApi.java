/* Part of the server replacement (stubs/server): votes, discussion groups, location sharing and message history. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class SocialApi {

	private SocialApi() {
	}

	static void register(Map<String, Api.Handler> routes) {
		routes.put("/vote/createVote.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.Event e = EventApi.owned(c);
				Store.Vote v = new Store.Vote();
				v.id = c.store.nextVoteId++;
				v.gid = e.gid;
				v.creatorId = e.ownerId;
				v.title = c.str("title");
				v.mode = (int) c.num("mode");
				v.createTime = System.currentTimeMillis();
				for (JsonElement item : c.array("voteItem")) {
					v.items.put(c.store.nextItemId++, Api.str(item.getAsJsonObject(), "itemDesc"));
				}
				if (v.items.size() < 2) {
					throw new Api.Fail(1, "至少要有两个选项");
				}
				c.store.votes.put(v.id, v);
				sayVote(c, e, c.user(), "create", v);
				JsonObject full = voteJson(v, e.ownerId);
				return Api.obj("voteId", v.id, "createVoteTime", v.createTime, "voteItem", full.get("voteItem"));
			}
		});
		routes.put("/vote/vote.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return castVote(c);
			}
		});
		routes.put("/vote/queryVoteDetailBatch.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				Store.Event e = EventApi.live(c);
				member(c, e, me);
				Set<String> wanted = new LinkedHashSet<String>();
				for (JsonElement id : c.array("voteIdList")) {
					wanted.add(id.getAsString());
				}
				JsonArray out = new JsonArray();
				for (Store.Vote v : c.store.votes.values()) {
					if (v.gid.equals(e.gid) && !v.deleted && (wanted.isEmpty() || wanted.contains(String.valueOf(v.id)))) {
						out.add(voteJson(v, me.id));
					}
				}
				if (out.size() == 0) {
					throw new Api.Fail(2, "还没有投票");
				}
				return out;
			}
		});
		routes.put("/vote/finishVote.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				for (Store.Vote v : ownedVotes(c)) {
					v.finished = true;
				}
				return null;
			}
		});
		routes.put("/vote/deleteVote.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				for (Store.Vote v : ownedVotes(c)) {
					v.deleted = true;
				}
				return null;
			}
		});
		registerDiscuss(routes);
		routes.put("/radar/share/position.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return sharePosition(c);
			}
		});
		routes.put("/message/queryMsgBatch.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				long cursor = c.num("msgId");
				long pageSize = c.num("pageSize") > 0 ? c.num("pageSize") : 20;
				JsonArray out = new JsonArray();
				for (Store.HistoryMessage m : c.store.history) {
					if (m.toUser == me.id && m.msgId > cursor && out.size() < pageSize) {
						out.add(m.msg);
					}
				}
				return out;
			}
		});
	}

	/** 只有活动的创建者和参与人可以看投票、进讨论组 */
	private static void member(Api c, Store.Event e, Store.User me) {
		Store.Attendee a = c.store.attendee(e.gid, me.id);
		if (a == null || a.status == EventApi.QUIT || a.status == EventApi.CANCELLED) {
			throw new Api.Fail(10, "你还没有参加这个活动");
		}
	}

	static JsonObject voteJson(Store.Vote v, int viewerId) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int total = 0;
		for (Set<Integer> ballot : v.ballots.values()) {
			total++;
			for (Integer item : ballot) {
				counts.put(item, counts.containsKey(item) ? counts.get(item) + 1 : 1);
			}
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<Integer, String> item : v.items.entrySet()) {
			items.add(Api.obj("itemId", item.getKey(), "itemDesc", item.getValue(), "num",
					counts.containsKey(item.getKey()) ? counts.get(item.getKey()) : 0));
		}
		return Api.obj("voteId", v.id, "title", v.title, "mode", v.mode, "createVoteTime", v.createTime, "hasVote",
				v.ballots.containsKey(viewerId) ? 1 : 0, "isFinish", v.finished ? 1 : 0, "totalNum", total, "voteItem",
				items);
	}

	/** 每人投一次；单选只能选一项；已结束的投票不能再投 */
	private static JsonElement castVote(Api c) {
		Store.User me = c.user();
		Store.Event e = EventApi.live(c);
		member(c, e, me);
		Store.Vote v = c.store.votes.get((int) c.num("voteId"));
		if (v == null || v.deleted || !v.gid.equals(e.gid)) {
			throw new Api.Fail(2, "投票不存在");
		}
		if (v.finished) {
			throw new Api.Fail(11, "投票已结束");
		}
		if (v.ballots.containsKey(me.id)) {
			throw new Api.Fail(12, "你已经投过票了");
		}
		Set<Integer> chosen = new LinkedHashSet<Integer>();
		for (JsonElement item : c.array("voteItem")) {
			int id = (int) Api.num(item.getAsJsonObject(), "itemId");
			if (!v.items.containsKey(id)) {
				throw new Api.Fail(1, "选项不存在");
			}
			chosen.add(id);
		}
		if (chosen.isEmpty() || v.mode == 0 && chosen.size() > 1) {
			throw new Api.Fail(1, v.mode == 0 ? "只能选一项" : "请至少选一项");
		}
		v.ballots.put(me.id, chosen);
		sayVote(c, e, me, "vote", v);
		return voteJson(v, me.id);
	}

	private static Iterable<Store.Vote> ownedVotes(Api c) {
		Store.Event e = EventApi.owned(c);
		java.util.List<Store.Vote> list = new java.util.ArrayList<Store.Vote>();
		for (JsonElement id : c.array("voteIds")) {
			Store.Vote v = c.store.votes.get(id.getAsInt());
			if (v != null && v.gid.equals(e.gid)) {
				list.add(v);
			}
		}
		return list;
	}

	private static void registerDiscuss(Map<String, Api.Handler> routes) {
		routes.put("/discuss/group/join.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				Store.Event e = EventApi.live(c);
				member(c, e, me);
				boolean existed = e.imGroupId != null;
				if (!existed) {
					e.imGroupId = "g" + e.eventId;
				}
				c.store.members(e.gid).add(me.id);
				return Api.obj("groupId", e.imGroupId, "isExists", existed ? 1 : 0);
			}
		});
		routes.put("/discuss/group/out.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				c.store.members(EventApi.live(c).gid).remove(me.id);
				return null;
			}
		});
		routes.put("/chat/user/group/info.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				c.user();
				Store.Event e = EventApi.live(c);
				return Api.obj("groupId", e.imGroupId == null ? "" : e.imGroupId, "isExists", e.imGroupId == null ? 0 : 1);
			}
		});
		routes.put("/discuss/save.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				Store.Event e = EventApi.live(c);
				member(c, e, me);
				return say(c, e, me, c.str("type"), c.str("content"));
			}
		});
		routes.put("/discuss/query.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				Store.Event e = EventApi.live(c);
				member(c, e, me);
				long cursor = c.num("discussId");
				long pageSize = c.num("pageSize") > 0 ? c.num("pageSize") : 20;
				JsonArray out = new JsonArray();
				for (int i = c.store.discussMessages.size() - 1; i >= 0 && out.size() < pageSize; i--) {
					Store.DiscussMessage m = c.store.discussMessages.get(i);
					if (m.gid.equals(e.gid) && (cursor == 0 || m.id < cursor)) {
						out.add(discussJson(c.store, m));
					}
				}
				return out;
			}
		});
	}

	/** 讨论组里的一条消息：存下，经聊天中转发给其他成员，并记进他们的消息历史 */
	private static JsonObject say(Api c, Store.Event e, Store.User me, String type, String content) {
		Store.DiscussMessage m = new Store.DiscussMessage();
		m.id = c.store.nextDiscussId++;
		m.gid = e.gid;
		m.userId = me.id;
		m.type = type;
		m.content = content;
		m.time = System.currentTimeMillis();
		c.store.discussMessages.add(m);
		// 讨论组的成员经聊天中转收到这条消息：群消息，带讨论组消息的属性
		JsonObject relayed = Api.obj("kind", "msg", "msgId", "d" + m.id, "from", me.imUser, "to", e.imGroupId,
				"chatType", "GroupChat", "type", "TXT", "time", m.time, "text", m.content, "attributes",
				Api.obj("type", m.type, "gid", e.gid, "discussId", String.valueOf(m.id), "nickname", me.nickname,
						"photoUrl", me.photoUrl, "updateTime", String.valueOf(me.timestamp)));
		for (Integer other : c.store.members(e.gid)) {
			if (other != me.id) {
				if (e.imGroupId != null && c.store.users.get(other) != null) {
					UserApi.queue(c.store, c.store.users.get(other).imUser).add(relayed);
				}
				c.store.addHistory(other, Api.obj("type", 3, "title", Api.str(e.data, "title"), "gid", e.gid,
						"userId", me.id, "nickname", me.nickname));
			}
		}
		return discussJson(c.store, m);
	}

	/** 发起或参与投票时讨论组里的投票消息：{gid, voteType: create|vote, var: 投票} */
	private static void sayVote(Api c, Store.Event e, Store.User me, String voteType, Store.Vote v) {
		say(c, e, me, "vote", Api.obj("gid", e.gid, "voteType", voteType, "var", voteJson(v, me.id)).toString());
	}

	private static JsonObject discussJson(Store store, Store.DiscussMessage m) {
		Store.User sender = store.users.get(m.userId);
		return Api.obj("discussId", m.id, "type", m.type, "content", m.content, "chatName", sender.imUser,
				"discussTime", m.time, "nickname", sender.nickname, "photoUrl", sender.photoUrl, "updateTime",
				sender.timestamp);
	}

	/** 记下调用者在各活动里的位置；对要看的活动返回所有共享者的最新位置 */
	private static JsonElement sharePosition(Api c) {
		Store.User me = c.user();
		double lon = Api.dbl(c.body, "longitude");
		double lat = Api.dbl(c.body, "latitude");
		JsonArray out = new JsonArray();
		for (JsonElement item : c.array("eventList")) {
			JsonObject o = item.getAsJsonObject();
			String gid = Api.str(o, "gid");
			Map<Integer, double[]> positions = c.store.radar.get(gid);
			if (positions == null) {
				positions = new HashMap<Integer, double[]>();
				c.store.radar.put(gid, positions);
			}
			positions.put(me.id, new double[] { lon, lat });
			if (Api.num(o, "isNeed") == 1) {
				JsonArray list = new JsonArray();
				for (Map.Entry<Integer, double[]> p : positions.entrySet()) {
					list.add(Api.obj("userId", p.getKey(), "longitude", p.getValue()[0], "latitude", p.getValue()[1]));
				}
				out.add(Api.obj("gid", gid, "positions", list));
			}
		}
		return out;
	}
}
