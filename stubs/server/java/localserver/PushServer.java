/*
 * Part of the server replacement (stubs/server): the push server, which can't be had. It speaks the
 * push client's binary protocol (cn.evledex.pns.sdk.protocol: 8-byte header with the frame length, the
 * message type and the version, the body, a CRC32 checksum) over TCP on this machine's loopback. A client
 * binds a user with a subscribe frame (type 6, payload = the user's bindUid) and unbinds with an
 * unsubscribe frame (type 7), each answered by an ack frame (0x7006, status 0); each message the
 * server records for a user (Store.addHistory) is pushed to that user's bound connections as a push
 * frame (type 3) whose ctx is {"msgType":0,"msg":{...}}.
 */
package localserver;

import cn.evledex.pns.sdk.protocol.ProtocolBase;
import cn.evledex.pns.sdk.util.BinaryCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PushServer {

	private final ServerSocket server;
	/** bindUid → 绑定了它的连接 */
	private final Map<String, Set<Socket>> bound = new HashMap<String, Set<Socket>>();
	private final List<Socket> clients = new ArrayList<Socket>();

	private PushServer(int port) throws IOException {
		server = new ServerSocket();
		// 重启时不必等上一次的连接过了 TIME_WAIT
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
	}

	/** 在本机回环地址上启动；port 为 0 时取一个空闲端口 */
	static PushServer start(int port) throws IOException {
		final PushServer push = new PushServer(port);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				push.acceptLoop();
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
		return push;
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (bound) {
			for (Socket s : clients) {
				close(s);
			}
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				synchronized (bound) {
					clients.add(s);
				}
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}, "push-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// 关闭时退出
			}
		}
	}

	/** 读取客户端的订阅与退订帧，逐帧应答 */
	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] header = new byte[ProtocolBase.HEADER_LENGTH];
				in.readFully(header);
				int length = BinaryCodec.bytesToInt(header);
				int type = BinaryCodec.bytesToShort(new byte[] { header[4], header[5] }) & 0xFFFF;
				if (length < 26 || length > 65536) {
					throw new IOException("bad frame length " + length);
				}
				byte[] frame = new byte[length];
				System.arraycopy(header, 0, frame, 0, header.length);
				in.readFully(frame, header.length, length - header.length);
				byte[] tail = { frame[length - 4], frame[length - 3], frame[length - 2], frame[length - 1] };
				int payloadLength = BinaryCodec.bytesToShort(new byte[] { frame[20], frame[21] }) & 0xFFFF;
				if (BinaryCodec.bytesToInt(tail) != ProtocolBase.checksum(frame, length - 4)
						|| 22 + payloadLength + 4 != length || (type != 6 && type != 7)) {
					throw new IOException("bad frame of type " + type);
				}
				String serialNo = new String(frame, 8, 12, StandardCharsets.ISO_8859_1);
				// 客户端以平台默认字符集写出payload
				String uid = new String(frame, 22, payloadLength);
				synchronized (bound) {
					Set<Socket> sockets = bound.get(uid);
					if (sockets == null) {
						sockets = new LinkedHashSet<Socket>();
						bound.put(uid, sockets);
					}
					if (type == 6) {
						sockets.add(s);
					} else {
						sockets.remove(s);
					}
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(serialNo.getBytes(StandardCharsets.ISO_8859_1));
				body.write(0);
				write(s, frame(28678, body.toByteArray()));
			}
		} catch (IOException e) {
			// 连接断开或帧错误：丢弃这条连接
		}
		synchronized (bound) {
			clients.remove(s);
			for (Set<Socket> sockets : bound.values()) {
				sockets.remove(s);
			}
		}
		close(s);
	}

	/** uid 是否已有连接绑定 */
	boolean isBound(String uid) {
		synchronized (bound) {
			Set<Socket> sockets = bound.get(uid);
			return sockets != null && !sockets.isEmpty();
		}
	}

	/** 把一条消息推送给绑定了 uid 的每条连接 */
	void push(String uid, long msgId, String ctx) {
		List<Socket> targets;
		synchronized (bound) {
			Set<Socket> sockets = bound.get(uid);
			if (sockets == null || sockets.isEmpty()) {
				return;
			}
			targets = new ArrayList<Socket>(sockets);
		}
		byte[] id = String.valueOf(msgId).getBytes(StandardCharsets.UTF_8);
		byte[] topic = uid.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0); // pushMode：单个用户
		body.write(String.format("%012d", msgId).getBytes(StandardCharsets.ISO_8859_1), 0, 12);
		body.write(id.length);
		body.write(id, 0, id.length);
		body.write(BinaryCodec.shortToBytes((short) topic.length), 0, 2);
		body.write(topic, 0, topic.length);
		byte[] text = ctx.getBytes(StandardCharsets.UTF_8);
		body.write(text, 0, text.length);
		byte[] frame = frame(3, body.toByteArray());
		for (Socket s : targets) {
			try {
				write(s, frame);
			} catch (IOException e) {
				close(s);
			}
		}
	}

	/** 帧头 + 正文 + 校验码 */
	private static byte[] frame(int type, byte[] body) {
		int length = ProtocolBase.HEADER_LENGTH + body.length + 4;
		byte[] frame = new byte[length];
		System.arraycopy(BinaryCodec.intToBytes(length), 0, frame, 0, 4);
		System.arraycopy(BinaryCodec.shortToBytes((short) type), 0, frame, 4, 2);
		System.arraycopy(BinaryCodec.shortToBytes((short) ProtocolBase.VERSION), 0, frame, 6, 2);
		System.arraycopy(body, 0, frame, ProtocolBase.HEADER_LENGTH, body.length);
		System.arraycopy(BinaryCodec.intToBytes(ProtocolBase.checksum(frame, length - 4)), 0, frame, length - 4, 4);
		return frame;
	}

	private static void write(Socket s, byte[] frame) throws IOException {
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write(frame);
			out.flush();
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
