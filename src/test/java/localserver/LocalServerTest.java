package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.net.model.response.LoadRegionResponse;
import cn.evledex.android.calendar.net.model.type.RegionData;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.net.parsers.LoadRegionParser;
import cn.evledex.android.calendar.util.PasswdUtil;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalServerTest {

	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
		DatabaseManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}

	private JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** 注册一个用户，返回登录应答的 var */
	private JSONObject register(String number, String nickname) throws Exception {
		post("/user/sendSmsAuthCode.do", new JSONObject().put("userNumber", number).put("type", 1));
		JSONObject answer = post("/user/register.do", new JSONObject().put("userNumber", number)
				.put("authCode", server.lastAuthCode(number)).put("pwd", "secret1").put("nickname", nickname));
		assertEquals(0, answer.getInt("code"));
		return answer.getJSONObject("var");
	}

	private JSONObject putEvent(JSONObject session, String gid, int maxPersons) throws Exception {
		JSONObject event = new JSONObject().put("gid", gid).put("title", "活动" + gid).put("dtStart", 1)
				.put("dtEnd", Long.MAX_VALUE / 2).put("maxPersonNum", maxPersons);
		return post("/event/putEvent.do", new JSONObject().put("sid", session.getString("sid")).put("event", event));
	}

	@Test
	public void regionsLoadIntoTheLocalDatabase() throws Exception {
		JSONObject answer = post("/comm/region/queryAll.do", new JSONObject().put("timestamp", 0).put("comeFrom", 1));
		LoadRegionResponse response = new LoadRegionParser().parse(answer);
		List<CRegionData> regions = new ArrayList<CRegionData>();
		for (RegionData data : response.regionDatas) {
			regions.add(CRegionData.fromRegionData(data));
		}
		DatabaseManager.saveRegionData(RuntimeEnvironment.getApplication(), regions);

		List<CRegionData> provinces = DatabaseManager.getRegionDataByFather(RuntimeEnvironment.getApplication(), "0");
		assertEquals("北京", provinces.get(0).getRegionName());
		assertEquals("广州市", DatabaseManager.getRegionDataByCode(RuntimeEnvironment.getApplication(), "440100").getRegionName());
	}

	@Test
	public void loginTakesThePasswordAsTheClientEncryptsIt() throws Exception {
		register("13800000001", "小明");
		String token = "device-token-1";
		JSONObject ok = post("/user/login.do", new JSONObject().put("userName", "13800000001")
				.put("pwd", PasswdUtil.encryptPassword(token, "secret1")).put("deviceToken", token));
		JSONObject wrong = post("/user/login.do", new JSONObject().put("userName", "13800000001")
				.put("pwd", PasswdUtil.encryptPassword(token, "secret2")).put("deviceToken", token));

		assertEquals(0, ok.getInt("code"));
		assertEquals("u" + ok.getJSONObject("var").getInt("userId"), ok.getJSONObject("var").getJSONObject("chatUser").getString("userName"));
		assertEquals(11, wrong.getInt("code"));
	}

	@Test
	public void callsWithoutASessionAnswerLoginExpired() throws Exception {
		JSONObject answer = post("/jpdy/jpdymobile/cal/user/follow/save.do", new JSONObject().put("sid", "nobody").put("toUserId", 1));
		assertEquals(16, new CommonParser().parse(answer).code);
	}

	@Test
	public void syncPagesChangesInVersionOrderAndReportsDeletes() throws Exception {
		JSONObject owner = register("13800000002", "组织者");
		putEvent(owner, "a", 0);
		putEvent(owner, "b", 0);
		putEvent(owner, "c", 0);
		String sid = owner.getString("sid");

		JSONObject first = post("/event/syncEvent.do", new JSONObject().put("sid", sid).put("version", 0).put("pageSize", 2)).getJSONObject("var");
		JSONObject second = post("/event/syncEvent.do", new JSONObject().put("sid", sid).put("version", first.getLong("version")).put("pageSize", 2)).getJSONObject("var");
		post("/event/delEvent.do", new JSONObject().put("sid", sid).put("gid", "a"));
		JSONObject third = post("/event/syncEvent.do", new JSONObject().put("sid", sid).put("version", second.getLong("version")).put("pageSize", 2)).getJSONObject("var");

		assertEquals(1, first.getInt("isHasNextPage"));
		assertEquals("a", first.getJSONArray("updateEvents").getJSONObject(0).getString("gid"));
		assertEquals(0, first.getJSONArray("updateEvents").getJSONObject(0).getInt("source"));
		assertEquals(0, second.getInt("isHasNextPage"));
		assertEquals("c", second.getJSONArray("updateEvents").getJSONObject(0).getString("gid"));
		assertEquals(new JSONArray().put("a").toString(), third.getJSONArray("delEvents").toString());
		assertEquals(0, third.getJSONArray("updateEvents").length());
	}

	@Test
	public void joiningAFullEventIsRefusedAndOnlyTheOwnerEditsIt() throws Exception {
		JSONObject owner = register("13800000003", "组织者");
		JSONObject guest = register("13800000004", "客人");
		putEvent(owner, "full", 2);

		JSONObject tooMany = post("/event/updateInviteStatus.do", new JSONObject().put("sid", guest.getString("sid"))
				.put("gid", "full").put("inviteStatus", 2).put("number", 2));
		JSONObject one = post("/event/updateInviteStatus.do", new JSONObject().put("sid", guest.getString("sid"))
				.put("gid", "full").put("inviteStatus", 2).put("number", 1));
		JSONObject notOwner = putEvent(guest, "full", 5);

		assertEquals(17, tooMany.getInt("code"));
		assertEquals(0, one.getInt("code"));
		assertEquals(22, notOwner.getInt("code"));
		JSONObject seen = post("/event/queryEventBatch.do", new JSONObject().put("sid", guest.getString("sid"))
				.put("gidList", "full").put("eventSign", "")).getJSONArray("var").getJSONObject(0);
		assertEquals(2, seen.getInt("checkStatus"));
		assertFalse(seen.getInt("source") == 0);
		assertTrue(seen.getJSONArray("inviter").length() == 2);
	}
}
