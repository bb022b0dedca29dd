/*
 * Receives push broadcasts and hands the message string to a worker thread for parsing. The worker
 * calls postNotification, which packs the context and a NotificationInfo into a Handler message.
 * handleMessage then clears the app's shown notifications and posts the new one. As a result, at
 * most one notification from this path stays visible.
 */
package cn.evledex.android.calendar.pns;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

public class PnsReceiver extends BroadcastReceiver {
	
	static final String TAG = "PnsReceiver";
	
	/**统一发送通知栏消息*/
	private static final int MSG_POST_NOTIFY = 1;
	
	//通知的消息处理：取消已有通知后发送新通知
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_POST_NOTIFY:
					// msg.obj is the two-element array built in postNotification: the context
					// first, then the info.
					Object[] objs = (Object[]) msg.obj;
					Context context = (Context) objs[0];
					NotificationInfo notificationinfo = (NotificationInfo) objs[1];
					NotificationMgr nm = createNotificationMgr(context);
					// Cancelling everything first makes a new push replace any earlier
					// notification instead of stacking with it.
					nm.cancelAll();
					PnsUtils.postNotification(context, notificationinfo, false, nm);
					break;
			}
		}
	};
	
	/**
	 * 创建Notification所需要的参数
	 */
	private NotificationInfo createNotificationInfo(int notificationId, String title, String description, String gid, long
			messageId, int msgType, int secondId)
	{
		return new NotificationInfo(notificationId, title, description, gid, messageId, msgType, secondId);
	}
	
	final NotificationMgr createNotificationMgr(Context context) {
		return new NotificationMgrWrapper(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}
	
	/**
	 * 发送远程推送消息提醒
	 * @param context
	 * @param message
	 */
	final void postNotification(Context context, CMessage message) {
		// The message row id serves as both the notification id (cast to int) and msgId. The
		// description is the send time formatted to the minute.
		NotificationInfo notificationinfo = createNotificationInfo((int)message.getRowId(), message.getNotificationTitle(),
				DateFormatUtil.formatTime(message.getSendTimestamp(), "yyyy-MM-dd HH:mm"),
				message.getGid(), message.getRowId(), message.getType(), message.getSecondId());
		// Sending through mHandler moves posting off the worker thread and onto the thread whose
		// looper the Handler was created with.
		mHandler.sendMessage(HandlerUtil.obtainMessage(MSG_POST_NOTIFY, new Object[]{context, notificationinfo}));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle localBundle = intent.getExtras();
		// Other actions are ignored, and an empty message string is dropped.
		if ("cn.evledex.pns.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			String receiveData = localBundle.getString("cn.evledex.extra_message");
			if (!StringUtil.isEmpty(receiveData)) {
				EvtLog.debug(TAG, "收到消息：" + receiveData);
				CalendarThreadFactory threadFactory = new CalendarThreadFactory("ProcessReceiveData Thread");
				// Parsing runs on its own thread, which keeps it out of onReceive.
				Thread processReceiveData = threadFactory.newThread(new ProcessReceiveDataRunnable(PnsReceiver.this, context, receiveData));
				processReceiveData.start();
			}
		}
	}
}
