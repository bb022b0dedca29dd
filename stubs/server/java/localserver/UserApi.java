/* Part of the server replacement (stubs/server): users, sessions, profiles, follows, common data, the update check and the chat relay. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class UserApi {

	/** 必须与客户端 PasswdUtil.KEY 相同：登录密码用它加密 */
	static final String PASSWORD_KEY = "YOUR_KEY_PREFIX";
	private static final byte[] PASSWORD_IV = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
	private static final SecureRandom RANDOM = new SecureRandom();

	private UserApi() {
	}

	static void register(Map<String, Api.Handler> routes) {
		routes.put("/user/login.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return login(c);
			}
		});
		routes.put("/user/mail139/login.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return login(c);
			}
		});
		routes.put("/user/oauth/login.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return oauthLogin(c);
			}
		});
		routes.put("/user/logout.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				c.store.sessions.remove(c.str("sid"));
				return null;
			}
		});
		routes.put("/user/sendSmsAuthCode.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				String number = c.str("userNumber");
				if (number.isEmpty()) {
					throw new Api.Fail(1, "请输入手机号");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				c.store.authCodes.put(number, code);
				System.out.println("SMS to " + number + ": " + code);
				return null;
			}
		});
		routes.put("/user/register.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return registerUser(c);
			}
		});
		routes.put("/user/resetPwd.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User user = c.store.userByNumber(c.str("userNumber"));
				checkAuthCode(c);
				if (user == null) {
					throw new Api.Fail(1, "该手机号还没有注册");
				}
				user.password = decodePassword(c.str("pwd"), c.str("deviceToken"));
				return null;
			}
		});
		routes.put("/user/queryDetails.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return queryDetails(c);
			}
		});
		routes.put("/user/update.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User user = c.user();
				applyProfile(user, c.body);
				return null;
			}
		});
		routes.put("/user/queryUserEventCount.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return Api.obj("event", eventCounts(c.store, (int) c.num("userId")));
			}
		});
		routes.put("/user/sendUserGeo.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User user = c.user();
				user.longitude = Api.dbl(c.body, "userLongitude");
				user.latitude = Api.dbl(c.body, "userLatitude");
				user.geoTime = System.currentTimeMillis();
				return null;
			}
		});
		routes.put("/user/loginWeb.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				c.user();
				if (c.str("qrcode").isEmpty()) {
					throw new Api.Fail(1, "二维码无效");
				}
				return null;
			}
		});
		registerFollows(routes);
		registerCommon(routes);
		registerRelay(routes);
	}

	/** 客户端密码：Base64(DES(Base64(密码)))，密钥取 PASSWORD_KEY 加设备令牌的前 8 字节；解不开时按明文 */
	static String decodePassword(String pwd, String deviceToken) {
		try {
			String key = PASSWORD_KEY + deviceToken;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
					new IvParameterSpec(PASSWORD_IV));
			byte[] inner = cipher.doFinal(Base64.getDecoder().decode(pwd));
			return new String(Base64.getDecoder().decode(new String(inner, "UTF-8")), "UTF-8");
		} catch (Exception notEncrypted) {
			return pwd;
		}
	}

	private static void checkAuthCode(Api c) {
		String expected = c.store.authCodes.get(c.str("userNumber"));
		if (expected == null || !expected.equals(c.str("authCode"))) {
			throw new Api.Fail(3, "验证码不正确");
		}
		c.store.authCodes.remove(c.str("userNumber"));
	}

	private static Store.User newUser(Store store) {
		Store.User user = new Store.User();
		user.id = store.nextUserId++;
		user.imUser = "u" + user.id;
		user.imPassword = UUID.randomUUID().toString().substring(0, 8);
		user.bindUid = "b" + user.id;
		user.timestamp = System.currentTimeMillis();
		store.users.put(user.id, user);
		return user;
	}

	private static JsonObject session(Api c, Store.User user) {
		Store.Session s = new Store.Session();
		s.sid = UUID.randomUUID().toString().replace("-", "");
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.userId = user.id;
		c.store.sessions.put(s.sid, s);
		user.deviceToken = c.str("deviceToken");
		user.imei = c.str("iemi");
		user.model = c.str("model");
		return Api.obj("sid", s.sid, "userId", user.id, "token", s.token, "bindUid", user.bindUid,
				"nickname", user.nickname, "photoUrl", user.photoUrl, "chatUser", imAccount(user));
	}

	static JsonObject imAccount(Store.User user) {
		return Api.obj("userName", user.imUser, "password", user.imPassword);
	}

	/** 手机号或 139 邮箱登录 */
	private static JsonElement login(Api c) {
		Store.User user = c.store.userByNumber(c.str("userName"));
		String password = decodePassword(c.str("pwd"), c.str("deviceToken"));
		if (user == null || !user.password.equals(password)) {
			throw new Api.Fail(11, "账号或密码错误");
		}
		return session(c, user);
	}

	private static JsonElement registerUser(Api c) {
		String number = c.str("userNumber");
		if (c.store.userByNumber(number) != null) {
			throw new Api.Fail(2, "该手机号已注册");
		}
		checkAuthCode(c);
		Store.User user = newUser(c.store);
		user.userNumber = number;
		user.password = decodePassword(c.str("pwd"), c.str("deviceToken"));
		user.nickname = c.str("nickname");
		user.channel = c.str("channel");
		return session(c, user);
	}

	/** 第三方登录：按 (loginType, account) 找用户；补全资料（additionInfo=1）时建号，否则要求补全（29） */
	private static JsonElement oauthLogin(Api c) {
		String key = c.num("loginType") + ":" + c.str("account");
		if (c.str("account").isEmpty()) {
			throw new Api.Fail(1, "缺少第三方账号");
		}
		Store.User found = null;
		for (Store.User u : c.store.users.values()) {
			if (key.equals(u.oauthKey)) {
				found = u;
			}
		}
		if (found == null) {
			if (c.num("additionInfo") != 1) {
				throw new Api.Fail(29, "请完善个人资料");
			}
			found = newUser(c.store);
			found.oauthKey = key;
			found.userNumber = key;
			applyProfile(found, c.body);
		}
		return session(c, found);
	}

	static void applyProfile(Store.User user, JsonObject p) {
		user.nickname = Api.str(p, "nickname");
		user.photoUrl = Api.str(p, "photoUrl");
		user.sex = Api.str(p, "sex");
		user.birthDate = p.has("birthDate") && !p.get("birthDate").isJsonNull() ? Api.num(p, "birthDate") : null;
		user.regionCode = Api.str(p, "regionCode");
		user.introduction = Api.str(p, "introduction");
		user.industry = Api.str(p, "industry");
		user.occupation = Api.str(p, "occupation");
		user.interest = Api.str(p, "interest");
		user.timestamp = System.currentTimeMillis();
	}

	private static boolean follows(Store store, int from, int to) {
		for (Store.Follow f : store.follows) {
			if (f.from == from && f.to == to) {
				return true;
			}
		}
		return false;
	}

	private static int countFollows(Store store, int userId, boolean following) {
		int n = 0;
		for (Store.Follow f : store.follows) {
			if ((following ? f.from : f.to) == userId) {
				n++;
			}
		}
		return n;
	}

	static JsonObject userInfo(Store store, Store.User user, Store.User viewer) {
		JsonObject o = Api.obj("userId", user.id, "nickname", user.nickname, "photoUrl", user.photoUrl, "sex",
				user.sex, "regionCode", user.regionCode, "introduction", user.introduction, "industry", user.industry,
				"occupation", user.occupation, "interest", user.interest, "level", user.level, "timestamp",
				user.timestamp, "followingCount", countFollows(store, user.id, true), "followerCount",
				countFollows(store, user.id, false));
		o.add("birthDate", user.birthDate == null ? JsonNull.INSTANCE : new JsonPrimitive(user.birthDate));
		o.addProperty("isFollowing", viewer != null && follows(store, viewer.id, user.id) ? 1 : 0);
		o.addProperty("isFollower", viewer != null && follows(store, user.id, viewer.id) ? 1 : 0);
		return o;
	}

	static JsonObject eventCounts(Store store, int userId) {
		int created = 0;
		int joined = 0;
		for (Store.Event e : store.events.values()) {
			if (!e.deleted && e.ownerId == userId) {
				created++;
			}
		}
		for (Store.Attendee a : store.attendees) {
			Store.Event e = store.events.get(a.gid);
			if (a.userId == userId && a.status == EventApi.JOINED && e != null && !e.deleted) {
				joined++;
			}
		}
		return Api.obj("joinEventCount", joined, "createEventCount", created);
	}

	/** 按 userId、聊天账号、用户名的顺序找人，都没有时是调用者自己 */
	private static JsonElement queryDetails(Api c) {
		Store.User viewer = c.optionalUser();
		Store.User user = null;
		if (c.num("userId") > 0) {
			user = c.store.users.get((int) c.num("userId"));
		} else if (!c.str("chatName").isEmpty()) {
			user = c.store.userByIm(c.str("chatName"));
		} else if (!c.str("userName").isEmpty()) {
			user = c.store.userByNumber(c.str("userName"));
		} else {
			user = viewer;
		}
		if (user == null) {
			throw viewer == null ? new Api.Fail(16, "登录已失效，请重新登录") : new Api.Fail(1, "用户不存在");
		}
		return Api.obj("user", userInfo(c.store, user, viewer), "chatUser", imAccount(user), "event",
				eventCounts(c.store, user.id));
	}

	private static void registerFollows(Map<String, Api.Handler> routes) {
		routes.put("/user/follow/save.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				int to = (int) c.num("toUserId");
				if (!c.store.users.containsKey(to) || to == me.id) {
					throw new Api.Fail(1, "不能关注该用户");
				}
				if (!follows(c.store, me.id, to)) {
					Store.Follow f = new Store.Follow();
					f.id = c.store.nextFollowId++;
					f.from = me.id;
					f.to = to;
					c.store.follows.add(f);
				}
				return null;
			}
		});
		routes.put("/user/follow/cancel.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User me = c.user();
				int to = (int) c.num("toUserId");
				for (int i = c.store.follows.size() - 1; i >= 0; i--) {
					Store.Follow f = c.store.follows.get(i);
					if (f.from == me.id && f.to == to) {
						c.store.follows.remove(i);
					}
				}
				return null;
			}
		});
		routes.put("/user/following/count.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return Api.obj("count", countFollows(c.store, c.user().id, true));
			}
		});
		routes.put("/user/follower/count.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return Api.obj("count", countFollows(c.store, c.user().id, false));
			}
		});
		routes.put("/user/following/queryList.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return followList(c, true);
			}
		});
		routes.put("/user/follower/queryList.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return followList(c, false);
			}
		});
	}

	/** 按关注记录 id 倒序分页，followId 为游标（0 为第一页） */
	private static JsonElement followList(Api c, boolean following) {
		Store.User me = c.user();
		long cursor = c.num("followId");
		int pageSize = c.num("pageSize") > 0 ? (int) c.num("pageSize") : 20;
		List<Store.Follow> mine = new ArrayList<Store.Follow>();
		for (Store.Follow f : c.store.follows) {
			if ((following ? f.from : f.to) == me.id && (cursor == 0 || f.id < cursor)) {
				mine.add(f);
			}
		}
		JsonArray out = new JsonArray();
		for (int i = mine.size() - 1; i >= 0 && out.size() < pageSize; i--) {
			Store.Follow f = mine.get(i);
			Store.User other = c.store.users.get(following ? f.to : f.from);
			out.add(Api.obj("followId", f.id, "userId", other.id, "photoUrl", other.photoUrl, "introduction",
					other.introduction, "nickname", other.nickname));
		}
		return out;
	}

	private static void registerCommon(Map<String, Api.Handler> routes) {
		routes.put("/comm/region/queryAll.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				return c.store.regions;
			}
		});
		routes.put("/comm/region/queryHotCity.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				StringBuilder codes = new StringBuilder();
				for (JsonElement code : c.store.hotCities) {
					codes.append(codes.length() == 0 ? "" : ",").append(code.getAsString());
				}
				return new JsonPrimitive(codes.toString());
			}
		});
		routes.put("/comm/config/query.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				JsonArray out = new JsonArray();
				for (JsonElement e : c.store.config) {
					JsonObject item = e.getAsJsonObject();
					if (c.str("dataId").isEmpty() || c.str("dataId").equals(Api.str(item, "dataId"))) {
						out.add(Api.obj("configKey", Api.str(item, "configKey"), "configValue",
								Api.str(item, "configValue")));
					}
				}
				return out;
			}
		});
		routes.put("/WebService/app/appIsUpdate.do", new Api.Handler() {
			public JsonElement handle(Api c) {
				JsonObject newest = null;
				for (JsonElement e : c.store.releases) {
					JsonObject r = e.getAsJsonObject();
					if (Api.str(r, "apn").equals(c.str("apn")) && Api.num(r, "versionCode") > c.num("avc")
							&& (newest == null || Api.num(r, "versionCode") > Api.num(newest, "versionCode"))) {
						newest = r;
					}
				}
				if (newest == null) {
					// 没有新版本时各字段照样给出，留空
					return Api.obj("ReturnCode", 1, "url", "", "lv", "", "fp", 0, "fixLog", "", "fileSize", "");
				}
				String url = Api.str(newest, "url");
				return Api.obj("ReturnCode", 0, "url", url.startsWith("/") ? c.store.baseUrl + url : url, "lv", Api.str(newest, "versionName"),
						"fp", Api.num(newest, "fp"), "fixLog", Api.str(newest, "fixLog"), "fileSize",
						Api.str(newest, "fileSize"));
			}
		});
	}

	/** 聊天中转：登录、发消息、取待收消息、已读回执 */
	private static void registerRelay(Map<String, Api.Handler> routes) {
		routes.put("/im/login", new Api.Handler() {
			public JsonElement handle(Api c) {
				Store.User user = c.store.userByIm(c.str("user"));
				if (user == null || !user.imPassword.equals(c.str("password"))) {
					throw new Api.Fail(2, "聊天账号或密码错误");
				}
				String session = UUID.randomUUID().toString();
				c.store.imSessions.put(user.imUser, session);
				return Api.obj("session", session);
			}
		});
		routes.put("/im/send", new Api.Handler() {
			public JsonElement handle(Api c) {
				String sender = imUser(c);
				JsonObject msg = c.body.deepCopy();
				msg.remove("session");
				msg.addProperty("from", sender);
				msg.addProperty("kind", "msg");
				JsonObject var = new JsonObject();
				if (msg.has("file")) {
					String name = Api.str(msg, "fileName");
					Upload.putImage(c.store, name, Base64.getDecoder().decode(Api.str(msg, "file")));
					msg.remove("file");
					msg.addProperty("remoteUrl", LocalServer.IMAGE_PATH + name);
					var.addProperty("remoteUrl", LocalServer.IMAGE_PATH + name);
				}
				for (String to : recipients(c.store, msg, sender)) {
					queue(c.store, to).add(msg);
				}
				return var;
			}
		});
		routes.put("/im/fetch", new Api.Handler() {
			public JsonElement handle(Api c) {
				String user = imUser(c);
				List<JsonObject> waiting = queue(c.store, user);
				JsonArray out = new JsonArray();
				for (JsonObject m : waiting) {
					out.add(m);
				}
				waiting.clear();
				return out;
			}
		});
		routes.put("/im/ack", new Api.Handler() {
			public JsonElement handle(Api c) {
				String reader = imUser(c);
				queue(c.store, c.str("to")).add(Api.obj("kind", "ack", "msgId", c.str("msgId"), "from", reader));
				return null;
			}
		});
	}

	/** 当前有效的聊天会话；同一账号在别处登录后旧会话得到 1（冲突） */
	private static String imUser(Api c) {
		String session = c.str("session");
		for (Map.Entry<String, String> e : c.store.imSessions.entrySet()) {
			if (e.getValue().equals(session)) {
				return e.getKey();
			}
		}
		throw new Api.Fail(1, "conflict");
	}

	/** 单聊给对方；群聊给讨论组里除发送者外的成员 */
	private static List<String> recipients(Store store, JsonObject msg, String sender) {
		List<String> to = new ArrayList<String>();
		if ("GroupChat".equals(Api.str(msg, "chatType"))) {
			for (Store.Event e : store.events.values()) {
				if (Api.str(msg, "to").equals(e.imGroupId)) {
					for (Integer id : store.members(e.gid)) {
						Store.User member = store.users.get(id);
						if (member != null && !member.imUser.equals(sender)) {
							to.add(member.imUser);
						}
					}
				}
			}
		} else {
			to.add(Api.str(msg, "to"));
		}
		return to;
	}

	static List<JsonObject> queue(Store store, String imUser) {
		List<JsonObject> q = store.imQueues.get(imUser);
		if (q == null) {
			q = new ArrayList<JsonObject>();
			store.imQueues.put(imUser, q);
		}
		return q;
	}
}
