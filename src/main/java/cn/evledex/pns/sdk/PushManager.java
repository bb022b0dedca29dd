/*
 * Singleton push client driven by one daemon worker thread. init reads the server address and
 * starts the worker; work connects, resubscribes every user in uids, then reads frames and passes
 * them to handle until the connection fails, retrying after RETRY_INTERVAL. bind and unbind update
 * uids and send at once when connected; the shared fields are guarded by the instance lock, and
 * stop clears worker, which the loop checks by thread identity to end.
 */
package cn.evledex.pns.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.evledex.pns.sdk.protocol.AckProtocol;
import cn.evledex.pns.sdk.protocol.NotifyProtocol;
import cn.evledex.pns.sdk.protocol.ProtocolBase;
import cn.evledex.pns.sdk.protocol.PushMessageProtocol;
import cn.evledex.pns.sdk.protocol.StatusProtocol;
import cn.evledex.pns.sdk.protocol.SubscribeProtocol;
import cn.evledex.pns.sdk.protocol.UnsubscribeProtocol;
import cn.evledex.pns.sdk.util.CommonUtil;
import cn.evledex.pns.sdk.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送客户端：与推送服务器保持一条长连接（地址取自清单的meta-data "push_host"、"push_port"），
 * 以订阅帧绑定用户、退订帧解绑，收到的推送消息以广播
 * cn.evledex.pns.intent.MESSAGE_RECEIVED（附加数据cn.evledex.extra_message为消息内容）发给应用。
 * 连接断开后每隔一段时间重连，并重新绑定已绑定的用户。
 */
public class PushManager {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.evledex.pns.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.evledex.extra_message";
	private static final String TAG = "PushManager";
	/** 重连间隔（毫秒） */
	private static final long RETRY_INTERVAL = 5000;

	/** 调试模式：为true时输出日志 */
	public static boolean debug = false;

	private static PushManager instance;

	private Context context;
	private String host;
	private int port;
	/** 已绑定的用户，重连后重新订阅 */
	private final Set<String> uids = new LinkedHashSet<String>();
	private Thread worker;
	private Socket socket;
	private OutputStream out;
	private int serial;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** 读取推送服务器地址并在后台建立连接 */
	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			host = meta == null ? null : meta.getString("push_host");
			// A missing or non-numeric push_port makes parseInt throw; like a missing push_host,
			// it is logged and no worker starts.
			port = meta == null ? 0 : Integer.parseInt(String.valueOf(meta.get("push_port")));
			if (host == null) {
				throw new IllegalStateException("push_host missing");
			}
		} catch (Exception e) {
			LogUtil.errorWithCause(TAG, "no push server address", e);
			return;
		}
		// A second init keeps the running worker; after stop has cleared it, init starts a fresh
		// one and the old thread ends at its next identity check.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work(Thread.currentThread());
				}
			}, "PushManager");
			// Daemon, so this endless loop does not keep the JVM from exiting.
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/** 绑定用户：此后发给该用户的消息推送到本机 */
	public synchronized void bind(Context ctx, String uid) {
		// Adding to the set first is what lets a reconnect resend this subscription.
		uids.add(uid);
		SubscribeProtocol subscribe = new SubscribeProtocol();
		subscribe.setSerialNo(nextSerialNo());
		subscribe.setPayload(uid);
		send(subscribe);
	}

	/** 解绑用户 */
	public synchronized void unbind(Context ctx, String uid) {
		uids.remove(uid);
		UnsubscribeProtocol unsubscribe = new UnsubscribeProtocol();
		unsubscribe.setSerialNo(nextSerialNo());
		unsubscribe.setPayload(uid);
		send(unsubscribe);
	}

	/** 断开连接并停止推送 */
	public synchronized void stop(Context ctx) {
		// Clearing worker ends the loop at its next check; closing the socket makes the blocking
		// read throw so that check comes promptly.
		worker = null;
		closeSocket();
	}

	private String nextSerialNo() {
		// Example: the seventh frame gets "000000000007", twelve digits matching the twelve bytes
		// BinaryCodec uses for a null serial. Only called under the instance lock.
		return String.format("%012d", ++serial);
	}

	/** 已连接时发出一帧；未连接时由连接建立后的重新订阅补发 */
	private void send(ProtocolBase protocol) {
		if (out == null) {
			return;
		}
		try {
			out.write(protocol.toFrame());
			out.flush();
		} catch (IOException e) {
			LogUtil.errorWithCause(TAG, "send failed", e);
			// Closing here also makes the worker's read fail, which leads to a reconnect and
			// resubscription.
			closeSocket();
		}
	}

	private void closeSocket() {
		out = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	private synchronized boolean isCurrent(Thread thread) {
		return worker == thread;
	}

	/** 连接、订阅、读取推送，断开后重连，直到stop */
	private void work(Thread self) {
		while (isCurrent(self)) {
			Socket s = null;
			try {
				if (!CommonUtil.isNetworkConnected(context)) {
					throw new IOException("network not connected");
				}
				s = new Socket();
				s.connect(new InetSocketAddress(host, port), 10000);
				// Under the lock: stop may have run during the 10-second connect, in which case
				// the new socket is closed and the thread ends instead of publishing it.
				synchronized (this) {
					if (!isCurrent(self)) {
						s.close();
						return;
					}
					socket = s;
					out = s.getOutputStream();
					LogUtil.info(TAG, "connected to " + host + ":" + port);
					// Iterates a copy because bind, called here, writes to the same set.
					for (String uid : new LinkedHashSet<String>(uids)) {
						bind(context, uid);
					}
				}
				// This loop ends only by an exception: end of stream, a rejected frame, or a
				// socket closed by stop or a failed send.
				while (true) {
					handle(ProtocolBase.read(s.getInputStream()));
				}
			} catch (IOException e) {
				LogUtil.info(TAG, "push connection: " + e);
			}
			synchronized (this) {
				// Only the socket this pass opened is closed; if a failed send already cleared it,
				// socket is null and nothing is closed twice.
				if (socket == s) {
					closeSocket();
				}
			}
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void handle(ProtocolBase protocol) {
		if (protocol instanceof PushMessageProtocol) {
			PushMessageProtocol push = (PushMessageProtocol) protocol;
			LogUtil.info(TAG, "received " + push);
			Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
			// setPackage limits the broadcast to receivers in this application.
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_MESSAGE, String.valueOf(push.getCtx()));
			context.sendBroadcast(intent);
		} else if (protocol instanceof AckProtocol) {
			LogUtil.info(TAG, "ack, status " + ((AckProtocol) protocol).getStatus());
		} else if (protocol instanceof StatusProtocol) {
			LogUtil.info(TAG, "status " + ((StatusProtocol) protocol).getStatus());
		} else if (protocol instanceof NotifyProtocol) {
			LogUtil.info(TAG, "notify " + ((NotifyProtocol) protocol).getStatus());
		}
	}
}
