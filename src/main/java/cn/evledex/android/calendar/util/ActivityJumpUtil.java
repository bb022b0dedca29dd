/*
 * Opens event screens from an Activity. openEventByGid and openEventWithSign look the event up by
 * gid. When it is found they defer to openEventDetail, which picks the screen from the event's
 * source and passes the whole event. When it is not found they open the passive screen with only
 * the gid, plus the sign. parseMessage turns intent extras back into a CMessage.
 */
package cn.evledex.android.calendar.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.library.util.EvtLog;

/**
 *
 * Activity跳转Util类
 *
 */
public class ActivityJumpUtil {
	/**
	 * 解析Message
	 *
	 * @param intent
	 *            Intent
	 * @return CMessage实例
	 */
	public static final CMessage parseMessage(Intent intent) {
		// Missing numeric extras come back as -1 and missing strings as null, and the CMessage
		// carries those values as they are.
		long msgId = intent.getLongExtra("messageId", -1);
		String eventGid = intent.getStringExtra("eventgid");
		int secondId = intent.getIntExtra("secondId", -1);
		int messageType = intent.getIntExtra("messageType", -1);
		String messageTitle = intent.getStringExtra("messageTitle");
		CMessage msg = new CMessage();
		msg.setRowId(msgId);
		msg.setGid(eventGid);
		msg.setTitle(messageTitle);
		msg.setType(messageType);
		msg.setSecondId(secondId);
		return msg;
	}

	/**
	 * 打开事件详情界面
	 *
	 * @param act
	 *            Activity
	 * @param event
	 *            CEvent实例
	 */
	public static void openEventDetail(Activity act, CEvent event) {
		Intent intent = new Intent();
		if (event.getSource() == 0) { // 主动事件
			EvtLog.debug("ActivityJumpUtil", "跳转到主动活动详情");
			intent.setClass(act, EventDetailActivity.class);
		} else if (event.getSource() == 1) { // 被动事件
			EvtLog.debug("ActivityJumpUtil", "跳转到被动活动详情");
			intent.setClass(act, PassiveEventActivity.class);
		}
		Bundle bundle = new Bundle();
		// The event is sent as a Serializable under the key "CEvent".
		bundle.putSerializable("CEvent", event);
		intent.putExtras(bundle);
		act.startActivity(intent);
		// Called right after startActivity so the enter and exit animations apply to this launch.
		act.overridePendingTransition(2130968586, 2130968579);

	}

	/**
	 * 根据gid打开事件详情界面
	 *
	 * @param act
	 *            Activity
	 * @param gid
	 *            gid
	 */
	public static void openEventByGid(Activity act, String gid) {
		CEvent event = EventController.queryEventByGid(act, gid);
		if (event == null) { // 无该事件
			// With no local copy, the screen gets the gid instead of an event object.
			Intent intent = new Intent(act, PassiveEventActivity.class);
			intent.putExtra("gid", gid);
			act.startActivity(intent);
			act.overridePendingTransition(2130968586, 2130968579);
		} else { // 存在该事件
			openEventDetail(act, event);
		}

	}

	/**
	 * 根据gid和eventSign打开日程详情界面
	 *
	 * @param act
	 *            Activity
	 * @param gid
	 *            gid
	 * @param eventSign
	 *            eventSign
	 */
	public static void openEventWithSign(Activity act, String gid, String eventSign) {
		CEvent event = EventController.queryEventByGid(act, gid);
		if (event == null) { // 无该事件
			Intent intent = new Intent(act, PassiveEventActivity.class);
			// Same fallback as openEventByGid, with the sign added under "event_sign".
			intent.putExtra("event_sign", eventSign);
			intent.putExtra("gid", gid);
			act.startActivity(intent);
			act.overridePendingTransition(2130968586, 2130968579);
		} else { // 存在该事件
			openEventDetail(act, event);
		}
	}

}
