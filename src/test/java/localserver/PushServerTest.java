package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.evledex.pns.sdk.PushManager;
import cn.evledex.pns.sdk.protocol.AckProtocol;
import cn.evledex.pns.sdk.protocol.ProtocolBase;
import cn.evledex.pns.sdk.protocol.PushMessageProtocol;
import cn.evledex.pns.sdk.protocol.SubscribeProtocol;
import cn.evledex.pns.sdk.util.BinaryCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.Socket;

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

	/** 连接断了，推送客户端重连并重新绑定已绑定的用户 */
	@Test
	public void aBoundUserIsBoundAgainAfterTheConnectionDrops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 清单的 push_port 指向随服务器一起启动的推送服务器的端口
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("push_port", server.pushPort());
		PushManager push = PushManager.getInstance();
		push.init(app);
		push.bind(app, "b5");
		try {
			waitBound(server.store.push, "b5");
			int port = server.pushPort();
			server.store.push.stop();
			// 断开的连接收尾（FIN）之前端口还占着：稍等再开
			PushServer restarted = null;
			for (long end = System.currentTimeMillis() + 5000; restarted == null;) {
				try {
					restarted = PushServer.start(port);
				} catch (BindException e) {
					if (System.currentTimeMillis() > end) {
						throw e;
					}
					Thread.sleep(50);
				}
			}
			server.store.push = restarted;
			waitBound(server.store.push, "b5");
		} finally {
			push.stop(app);
		}
	}

	private static void waitBound(PushServer push, String uid) throws InterruptedException {
		for (int i = 0; i < 500 && !push.isBound(uid); i++) {
			Thread.sleep(50);
		}
		assertTrue(push.isBound(uid));
	}
}
