/*
 * Turns NotificationInfo into posted system notifications and converts parsed push messages into
 * CMessage records. postNotification builds through the shared builder, overrides sound and
 * vibration from settings, and posts under the info's notification id. That same id is the request
 * code of the tap PendingIntent, which opens the main activity with the message details as extras.
 */
package cn.evledex.android.calendar.pns;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.pns.type.MessageType;
import cn.evledex.android.calendar.setting.SettingHelper;

/**消息提醒的工具类封装，包括一些生成Notification的方法*/
public class PnsUtils {
	
	static final String TAG = "PnsUtils";

	/**为Notification添加属性，声音和震动*/
	private static void addNotificationOptions(NotificationWrapper notify) {
		// Replaces the DEFAULT_ALL set by the builder with sound and vibration as the settings allow.
		notify.mNotification.defaults = (SettingHelper.isRingEnabled() ? Notification.DEFAULT_SOUND : 0)
				| (SettingHelper.isVibrateEnabled() ? Notification.DEFAULT_VIBRATE : 0);
	}
	
	/**
	 * Returns null for a null input. Otherwise the new message is marked unread and takes its
	 * fields from msgType plus the given user id and account name.
	 */
	public static CMessage converToCMessage(MessageType msgType, int userId, String accountName) {
		if (msgType == null) {
			return null;
		}else {
			CMessage cmessage = new CMessage();
			cmessage.setAccountName(accountName).setGid(msgType.gid).setRead(0)
					.setSendTimestamp(msgType.sendTime).setTitle(msgType.title)
					.setType(msgType.type).setSecondId(msgType.secondId)
					.setMsgId(msgType.msgId).setUserId(userId);
			return cmessage;
		}
	}
	/**
	 * 创建PendingIntent到相关的Activity
	 */
	private static PendingIntent createClickEventIntent(Context context, NotificationInfo notificationinfo) {
		Intent intent = new Intent();
		intent.setClass(context, CalMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extras tell the main activity which message, type and event the tap concerns;
		// redirectActivity is always 0 here.
		intent.putExtra("redirectActivity", 0);
		intent.putExtra("messageId", notificationinfo.msgId);
		intent.putExtra("messageType", notificationinfo.msgType);
		intent.putExtra("secondId", notificationinfo.secondId);
		intent.putExtra("messageTitle", notificationinfo.title);
		intent.putExtra("eventgid", notificationinfo.eventGid);
		intent.putExtra("notificationid", notificationinfo.notificationId);
		// Using the notification id as the request code keeps one PendingIntent per id.
		// FLAG_CANCEL_CURRENT drops an older intent with that id, so the extras come from this
		// message.
		return PendingIntent.getActivity(context, notificationinfo.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/** 合成通知消息 */
	public static NotificationWrapper makeBasicNotification(Context context, NotificationInfo notificationinfo, boolean popup) {
		// Builds at normal priority, whereas makeExpandingNotification takes the priority from its
		// caller.
		NotificationCompat.Builder notificationBuilder = makeBasicNotificationBuilder(context, notificationinfo, popup, false);
		Notification n = notificationBuilder.build();
		NotificationWrapper wrapper = new NotificationWrapper(n, notificationinfo.notificationId, popup);
		return wrapper;
	}
	
	private static NotificationCompat.Builder makeBasicNotificationBuilder(Context context, NotificationInfo notificationinfo, boolean popup, boolean highPriority) {
		Resources res = context.getResources();
		// The default title is written back into notificationinfo before the tap intent is made,
		// so the intent's messageTitle extra carries it too.
		if (notificationinfo.title == null || notificationinfo.title.length() == 0) {
			notificationinfo.title = res.getString(R.string.notification_thread_default_sender);
		}
		PendingIntent contentIntent = createClickEventIntent(context, notificationinfo);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		// Notifications from makeBasicNotification keep DEFAULT_ALL, since only postNotification
		// adjusts the defaults.
		notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
		notificationBuilder.setContentTitle(notificationinfo.title);
		notificationBuilder.setContentText(notificationinfo.description);
		notificationBuilder.setSmallIcon(R.drawable.calendar_logo_34);
		notificationBuilder.setContentIntent(contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setWhen(System.currentTimeMillis());
		if (highPriority) {
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		} else {
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		}
		return notificationBuilder;
	}
	
	public static NotificationWrapper makeExpandingNotification(Context context, NotificationInfo notificationinfo, boolean popup, boolean highPriority) {
		NotificationCompat.Builder notificationBuilder = makeBasicNotificationBuilder(context, notificationinfo, popup, highPriority);
		Notification n = notificationBuilder.build();
		NotificationWrapper wrapper = new NotificationWrapper(n, notificationinfo.notificationId, popup);
		return wrapper;
	}
	
	public static void postNotification(Context context, NotificationInfo notificationinfo, boolean highPriority, NotificationMgr nm) {
		// Defaults are overridden after the build and before posting. Posting under notificationId
		// replaces any shown notification with the same id.
		NotificationWrapper notify = makeExpandingNotification(context, notificationinfo, false, highPriority);
		addNotificationOptions(notify);
		nm.notify(notificationinfo.notificationId, notify);
	}
	
}
