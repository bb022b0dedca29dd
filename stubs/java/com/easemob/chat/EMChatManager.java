/*
 * Replacement for the Easemob chat SDK: login, conversations, sending and receiving. Messages travel
 * through the relay of the server replacement (stubs/server): sending posts to /im/send, a
 * background thread fetches what waits for this user from /im/fetch, adds it to its conversation
 * and announces it with the new-message (or ack) ordered broadcast, extras "msgid" and "from".
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private static final int NOTIFICATION_ID = 0x3e3;
	private static final long POLL_MILLIS = 1000;

	private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final EMChatOptions options = new EMChatOptions();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	private volatile String currentUser;
	private volatile String session;
	private volatile String nick;
	private volatile Thread poller;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	String getCurrentUser() {
		return currentUser;
	}

	private Context context() {
		return EMChat.getInstance().appContext;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** 连接监听的回调在主线程上：应用在回调里直接弹对话框。error 为 null 是连上了 */
	private void connectionChanged(final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only onConnected and onDisConnected are ever raised; this stub never calls
				// onConnecting, onReConnected or onReConnecting, which the SDK calls while it
				// reconnects.
				for (ConnectionListener listener : connectionListeners) {
					if (error == null) {
						listener.onConnected();
					} else {
						listener.onDisConnected(error);
					}
				}
			}
		});
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + context().getPackageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + context().getPackageName();
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = Relay.post("/im/login", new JSONObject().put("user", user).put("password", password));
					if (answer.optInt("code", -1) != 0) {
						callback.onError(answer.optInt("code", -1), answer.optString("summary"));
						return;
					}
					currentUser = user;
					session = answer.getJSONObject("var").getString("session");
					startPolling();
					callback.onSuccess();
					connectionChanged(null);
				} catch (IOException e) {
					callback.onError(-1, e.getMessage());
				} catch (JSONException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * Conversations live only in memory, so logout discards every message, whereas the SDK keeps
	 * history in its local database for the next login.
	 */
	public void logout() {
		Thread running = poller;
		poller = null;
		if (running != null) {
			running.interrupt();
		}
		currentUser = null;
		session = null;
		conversations.clear();
	}

	/**
	 * The nick is only kept locally and added to each message sent afterwards, instead of being
	 * stored on the server; the result only tells whether a user is logged in.
	 */
	public boolean updateCurrentUserNick(String nick) {
		this.nick = nick;
		return currentUser != null;
	}

	public void activityResumed() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	/** 没有时新建 */
	public synchronized EMConversation getConversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public void clearConversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation != null) {
			conversation.clear();
		}
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** 异步发送：先放进会话，经中转服务器送给对方或群里的其他成员 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		message.setFrom(currentUser);
		message.status = EMMessage.Status.INPROGRESS;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroupManager.getInstance().ensureGroup(message.getTo());
		}
		getConversation(message.conversationId()).addMessage(message);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = Relay.post("/im/send", toJson(message).put("session", session));
					if (answer.optInt("code", -1) != 0) {
						message.status = EMMessage.Status.FAIL;
						callback.onError(answer.optInt("code", -1), answer.optString("summary"));
						return;
					}
					JSONObject sent = answer.optJSONObject("var");
					if (sent != null && message.getBody() instanceof FileMessageBody) {
						((FileMessageBody) message.getBody()).remoteUrl = sent.optString("remoteUrl", null);
					}
					// Progress is reported once, at 100, after the relay answers, where the SDK
					// also gives intermediate onProgress calls while a file uploads.
					message.progress = 100;
					message.status = EMMessage.Status.SUCCESS;
					callback.onProgress(100, null);
					callback.onSuccess();
				} catch (IOException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, e.getMessage());
				} catch (JSONException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, e.getMessage());
				}
			}
		});
	}

	public void ackMessageRead(String from, String msgId) throws EaseMobException {
		try {
			JSONObject answer = Relay.post("/im/ack", new JSONObject().put("session", session).put("to", from).put("msgId", msgId));
			if (answer.optInt("code", -1) != 0) {
				throw new EaseMobException(answer.optString("summary"));
			}
		} catch (IOException e) {
			throw new EaseMobException(e.getMessage());
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}

	/** 下载收到的图片或语音，存到本机后回调 */
	public void asyncFetchMessage(final EMMessage message) {
		if (!(message.getBody() instanceof FileMessageBody)) {
			return;
		}
		final FileMessageBody body = (FileMessageBody) message.getBody();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				message.status = EMMessage.Status.INPROGRESS;
				try {
					byte[] data = Relay.get(body.remoteUrl);
					File dir = new File(context().getCacheDir(), "chat");
					dir.mkdirs();
					File file = new File(dir, body.fileName);
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					body.localUrl = file.getAbsolutePath();
					message.status = EMMessage.Status.SUCCESS;
					if (body.downloadCallback != null) {
						body.downloadCallback.onProgress(100, null);
						body.downloadCallback.onSuccess();
					}
				} catch (IOException e) {
					message.status = EMMessage.Status.FAIL;
					if (body.downloadCallback != null) {
						body.downloadCallback.onError(-1, e.getMessage());
					}
				}
			}
		});
	}

	private JSONObject toJson(EMMessage message) throws JSONException, IOException {
		JSONObject json = new JSONObject().put("msgId", message.getMsgId()).put("from", message.getFrom())
				.put("to", message.getTo()).put("chatType", message.getChatType().name())
				.put("type", message.getType().name()).put("time", message.getMsgTime())
				.put("attributes", new JSONObject(message.attributes));
		if (nick != null) {
			json.put("nick", nick);
		}
		MessageBody body = message.getBody();
		if (body instanceof TextMessageBody) {
			json.put("text", ((TextMessageBody) body).getMessage());
		} else if (body instanceof FileMessageBody) {
			FileMessageBody file = (FileMessageBody) body;
			json.put("fileName", file.fileName).put("file",
					Base64.encodeToString(Relay.readAll(new FileInputStream(file.localUrl)), Base64.NO_WRAP));
			if (body instanceof VoiceMessageBody) {
				json.put("length", ((VoiceMessageBody) body).getLength());
			}
		}
		return json;
	}

	private EMMessage fromJson(JSONObject json) throws JSONException {
		EMMessage.Type type = EMMessage.Type.valueOf(json.getString("type"));
		EMMessage message = new EMMessage(type, EMMessage.Direct.RECEIVE);
		message.setMsgId(json.getString("msgId"));
		message.setFrom(json.getString("from"));
		message.setReceipt(json.getString("to"));
		message.setChatType(EMMessage.ChatType.valueOf(json.getString("chatType")));
		message.setMsgTime(json.getLong("time"));
		message.status = EMMessage.Status.SUCCESS;
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			for (Iterator<String> keys = attributes.keys(); keys.hasNext();) {
				String key = keys.next();
				message.setAttribute(key, attributes.getString(key));
			}
		}
		if (type == EMMessage.Type.TXT) {
			message.addBody(new TextMessageBody(json.optString("text")));
		} else if (type == EMMessage.Type.IMAGE) {
			message.addBody(new ImageMessageBody(json.getString("fileName"), json.getString("remoteUrl")));
		} else {
			message.addBody(new VoiceMessageBody(json.getString("fileName"), json.getString("remoteUrl"), json.optInt("length")));
		}
		return message;
	}

	private synchronized void startPolling() {
		if (poller != null) {
			return;
		}
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (poller == Thread.currentThread()) {
					try {
						JSONObject answer = Relay.post("/im/fetch", new JSONObject().put("session", session));
						if (answer.optInt("code", -1) == 1) {
							// 同一账号在别处登录
							poller = null;
							connectionChanged("conflict");
							return;
						}
						JSONArray items = answer.optJSONArray("var");
						for (int i = 0; items != null && i < items.length(); i++) {
							deliver(items.getJSONObject(i));
						}
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						try {
							Thread.sleep(POLL_MILLIS);
						} catch (InterruptedException stop) {
							return;
						}
					}
				}
			}
		}, "chat relay");
		poller.setDaemon(true);
		poller.start();
	}

	private void deliver(JSONObject item) throws JSONException {
		if ("ack".equals(item.optString("kind"))) {
			EMMessage acked = getMessage(item.getString("msgId"));
			if (acked != null) {
				acked.isAcked = true;
			}
			broadcast(getAckMessageBroadcastAction(), item.getString("msgId"), item.getString("from"), null);
			return;
		}
		EMMessage message = fromJson(item);
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroupManager.getInstance().ensureGroup(message.getTo());
		}
		String conversationId = message.conversationId();
		getConversation(conversationId).addMessage(message);
		broadcast(getNewMessageBroadcastAction(), message.getMsgId(), conversationId, message);
	}

	/** 有序广播；没有界面截下时，以通知提醒 */
	private void broadcast(String action, String msgId, String from, final EMMessage message) {
		Intent intent = new Intent(action);
		intent.putExtra("msgid", msgId);
		intent.putExtra("from", from);
		BroadcastReceiver last = message == null ? null : new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!getAbortBroadcast()) {
					notifyNewMessage(message);
				}
			}
		};
		context().sendOrderedBroadcast(intent, null, last, null, 0, null, null);
	}

	private void notifyNewMessage(EMMessage message) {
		if (!options.notificationEnable) {
			return;
		}
		Context context = context();
		// Every notification reuses NOTIFICATION_ID and replaces the previous one;
		// onLatestMessageNotify, which the SDK uses to count senders and messages, is never
		// called, and the sound and vibration options are not applied.
		OnMessageNotifyListener texts = options.messageNotifyListener;
		String text = texts == null ? null : texts.onNewMessageNotify(message);
		String title = texts == null ? null : texts.onSetNotificationTitle(message);
		Intent open = options.notificationClickListener == null ? null
				: options.notificationClickListener.onNotificationClick(message);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "chat");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
				.setContentTitle(title != null ? title : message.getFrom())
				.setContentText(text != null ? text : message.getFrom());
		if (open != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
