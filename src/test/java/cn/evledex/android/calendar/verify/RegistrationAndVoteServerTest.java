package cn.evledex.android.calendar.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.evledex.android.calendar.verify.net.RegistrationSearchResponse;
import cn.evledex.android.calendar.verify.net.parsers.RegistrationSearchParser;
import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.calendar.verify.net.type.RegistrationRefuseType;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.vote.net.VoteCreateResponse;
import cn.evledex.android.calendar.vote.net.parsers.VoteCreateParser;
import cn.evledex.android.calendar.vote.net.parsers.VoteSearchParser;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.calendar.vote.net.type.VoteType;

import com.google.gson.Gson;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 报名表与投票的类型和解析器对着服务器替身的应答 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationAndVoteServerTest {

	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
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

	/** 注册并返回会话 sid */
	private String register(String number) throws Exception {
		post("/user/sendSmsAuthCode.do", new JSONObject().put("userNumber", number).put("type", 1));
		JSONObject answer = post("/user/register.do", new JSONObject().put("userNumber", number)
				.put("authCode", server.lastAuthCode(number)).put("pwd", "secret1").put("nickname", "用户" + number));
		return answer.getJSONObject("var").getString("sid");
	}

	private String ownEvent(String gid) throws Exception {
		String owner = register("13800000011");
		JSONObject event = new JSONObject().put("gid", gid).put("title", "活动").put("dtStart", 1)
				.put("dtEnd", Long.MAX_VALUE / 2).put("isCheckFlag", 1);
		assertEquals(0, post("/event/putEvent.do", new JSONObject().put("sid", owner).put("event", event)).getInt("code"));
		return owner;
	}

	private RegistrationGroupType onlyRegistration(String owner, String gid) throws Exception {
		JSONObject answer = post("/event/registration/query.do", new JSONObject().put("sid", owner).put("gid", gid)
				.put("userId", 0).put("checkId", 0).put("pageSize", 20).put("pageFlag", 1));
		RegistrationSearchResponse response = new RegistrationSearchParser().parse(answer);
		assertEquals(1, response.getRegistrationList().size());
		return response.getRegistrationList().get(0);
	}

	@Test
	public void applicationFormReachesTheOwnerAndARefusalIsRecorded() throws Exception {
		String owner = ownEvent("g-reg");
		String applicant = register("13800000012");
		ArrayList<RegistrationType> form = new ArrayList<RegistrationType>(Arrays.asList(
				new RegistrationType("13800000012", "张三", "110101199001011234", "素食")));
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", applicant).put("gid", "g-reg")
				.put("inviteStatus", 4).put("number", 1).put("checkInfo", new Gson().toJson(form)));

		RegistrationGroupType group = onlyRegistration(owner, "g-reg");
		assertEquals(4, group.getCheckStatus());
		assertEquals(form.get(0), group.getCheckInfo().get(0));
		assertEquals(form, RegistrationType.parseList(new Gson().toJson(group.getCheckInfo())));
		assertNull(RegistrationType.parseList(""));

		List<RegistrationRefuseType> refuse = Arrays.asList(new RegistrationRefuseType(group.getUserId(), "名额已满"));
		post("/event/registration/refuse.do", new JSONObject().put("sid", owner).put("gid", "g-reg")
				.put("refuseList", new JSONArray(new Gson().toJson(refuse))));
		assertEquals(3, onlyRegistration(owner, "g-reg").getCheckStatus());
	}

	@Test
	public void aCastVoteShowsInTheListWithItsCount() throws Exception {
		String owner = ownEvent("g-vote");
		List<VoteOptionType> options = new ArrayList<VoteOptionType>();
		for (String desc : new String[] { "周六", "周日" }) {
			VoteOptionType option = new VoteOptionType();
			option.setItemDesc(desc);
			options.add(option);
		}
		VoteCreateResponse created = new VoteCreateParser().parse(post("/vote/createVote.do", new JSONObject()
				.put("sid", owner).put("gid", "g-vote").put("title", "哪天去").put("mode", 0)
				.put("voteItem", new JSONArray(new Gson().toJson(options)))));
		int sunday = created.getOptionList().get(1).getItemId();

		post("/vote/vote.do", new JSONObject().put("sid", owner).put("gid", "g-vote").put("voteId", created.getVoteId())
				.put("voteItem", new JSONArray(new Gson().toJson(Arrays.asList(new VoteOptionType(sunday))))));

		VoteType vote = new VoteSearchParser().parse(post("/vote/queryVoteDetailBatch.do",
				new JSONObject().put("sid", owner).put("gid", "g-vote"))).getVoteItem().get(0);
		assertEquals("哪天去", vote.getTitle());
		assertEquals(1, vote.getHasVote());
		assertEquals(1, vote.getTotalNum());
		assertEquals(0, vote.getVoteItem().get(0).getNum());
		assertEquals(1, vote.getVoteItem().get(1).getNum());
	}
}
