package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.pns.sdk.PushManager;
import cn.evledex.pns.sdk.protocol.AckProtocol;
import cn.evledex.pns.sdk.protocol.ProtocolBase;
import cn.evledex.pns.sdk.protocol.PushMessageProtocol;
import cn.evledex.pns.sdk.protocol.SubscribeProtocol;
import cn.evledex.pns.sdk.util.BinaryCodec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServerTest {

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

	private JSONObject register(String number, String nickname) throws Exception {
		post("/user/sendSmsAuthCode.do", new JSONObject().put("userNumber", number).put("type", 1));
		return post("/user/register.do", new JSONObject().put("userNumber", number).put("authCode",
				server.lastAuthCode(number)).put("pwd", "secret1").put("nickname", nickname)).getJSONObject("var");
	}

	/** 客户端的订阅帧由服务器读出并确认；服务器的推送帧由客户端解出，校验码不符的帧被拒绝 */
	@Test
	public void framesRoundTripAndABadChecksumIsRejected() throws Exception {
		Socket socket = new Socket("127.0.0.1", server.pushPort());
		SubscribeProtocol subscribe = new SubscribeProtocol();
		subscribe.setSerialNo("000000000042");
		subscribe.setPayload("b7");
		socket.getOutputStream().write(subscribe.toFrame());
		AckProtocol ack = (AckProtocol) ProtocolBase.read(socket.getInputStream());
		assertEquals(0, ack.getStatus());

		server.store.push.push("b7", 9, "{\"msg\":{\"title\":\"周末爬山\"}}");
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = in.readInt();
		byte[] frame = new byte[length];
		System.arraycopy(BinaryCodec.intToBytes(length), 0, frame, 0, 4);
		in.readFully(frame, 4, length - 4);
		socket.close();
		PushMessageProtocol push = (PushMessageProtocol) ProtocolBase.read(new ByteArrayInputStream(frame));
		assertEquals("9", push.getMsgId());
		assertEquals("b7", push.getTopic());
		assertEquals("{\"msg\":{\"title\":\"周末爬山\"}}", push.getCtx());

		frame[frame.length - 6] ^= 1;
		try {
			ProtocolBase.read(new ByteArrayInputStream(frame));
			fail("a frame with a wrong checksum was accepted");
		} catch (IOException expected) {
		}
	}

	/** 绑定了组织者的客户端在有人报名时收到推送，并以广播交给应用 */
	@Test
	public void aNewApplicantReachesTheBoundOwnerAsTheBroadcast() throws Exception {
		JSONObject owner = register("13800000011", "组织者");
		JSONObject guest = register("13800000012", "客人");
		JSONObject event = new JSONObject().put("gid", "hike").put("title", "周末爬山").put("dtStart", 1)
				.put("dtEnd", Long.MAX_VALUE / 2);
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", event));

		Application app = RuntimeEnvironment.getApplication();
		// 清单的 push_port 指向随服务器一起启动的推送服务器的端口
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("push_port", server.pushPort());
		PushManager push = PushManager.getInstance();
		push.init(app);
		push.bind(app, owner.getString("bindUid"));
		try {
			for (int i = 0; i < 100 && !server.store.push.isBound(owner.getString("bindUid")); i++) {
				Thread.sleep(50);
			}
			post("/event/updateInviteStatus.do", new JSONObject().put("sid", guest.getString("sid")).put("gid", "hike")
					.put("inviteStatus", 4).put("number", 1));

			Intent received = null;
			for (int i = 0; i < 100 && received == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				for (Intent intent : shadowOf(app).getBroadcastIntents()) {
					if ("cn.evledex.pns.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
						received = intent;
					}
				}
			}
			assertTrue("no push broadcast", received != null);
			JSONObject message = new JSONObject(received.getStringExtra("cn.evledex.extra_message"));
			assertEquals(0, message.getInt("msgType"));
			assertEquals(8, message.getJSONObject("msg").getInt("type"));
			assertEquals("hike", message.getJSONObject("msg").getString("gid"));
			assertEquals("客人", message.getJSONObject("msg").getString("nickname"));
		} finally {
			push.stop(app);
		}
	}
}
