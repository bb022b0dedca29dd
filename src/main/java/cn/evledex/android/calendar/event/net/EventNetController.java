/*
 * Static factories that assemble each event request object that callers later turn into JSON
 * through fmtRequestToString. Every factory reads the current time once. All but the status-change
 * factory then compute a signature from the account, that timestamp as a decimal string and
 * mobileNum, and pass the same timestamp and signature into the request constructor. The
 * invite-alarm factory also turns the event's reminder minutes into an alarm list. The
 * query-by-gid factory wraps a single gid in a list so the batch form of QueryEventRequest is
 * used.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.event.net.type.EventType$AlarmType;
import cn.evledex.android.calendar.ui.entity.Duration;
import cn.evledex.android.calendar.util.CommunicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程网络请求接入点
 */
public class EventNetController {
	
	/**
	 * 创建日程详情查询请求
	 * @param account 当前用户账号
	 * @param mobileNum 参与签名计算的账号信息
	 * @param eventSign 日程唯一标示
	 * @return 日程详情查询请求
	 */
	public static QueryEventRequest createQueryEventRequest(String account, String mobileNum, String eventSign) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		// This uses the eventSign constructor, so the request's gidList stays empty.
		return new QueryEventRequest(account, timestamp, sign, eventSign);
	}
	
	/**
	 * 设置日程用户状态请求
	 * @param account 当前用户账号
	 * @param mobileNum 未使用
	 * @param gid 日程gid 
	 * @param attendStatus 用户参与者状态
	 * @return SetEventStatusRequest 设置日程用户状态请求
	 */
	public static SetEventStatusRequest createSetEventStatusRequest(String account, String mobileNum,
			String gid, int attendStatus) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 此接口不带签名
		return new SetEventStatusRequest(account, timestamp, attendStatus, gid);
	}
	
	/**
	 * 创建同步日程请求
	 * @param account 当前用户账号
	 * @param mobileNum 参与签名计算的账号信息
	 * @param version 日程版本号
	 * @param pageFlag 分页标识
	 * @return 同步日程请求
	 */
	public static SyncEventRequest createSyncEventRequest(String account, String mobileNum, long version, int pageFlag) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		
		// The signature is computed from the same timestamp value that is sent, so the two must
		// come from one clock read as done here.
		return new SyncEventRequest(account, timestamp, sign, version, pageFlag);
	}
	
	/**
	 * 被邀请人更新日历提醒
	 */
	public static UpdateInviteAlarmRequest createUpdateInviteAlarmRequest(String account, String mobileNum,
			CEvent cEvent) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		// With no alarm the list stays empty rather than null, so the request still carries a
		// valarm list with no entries.
		List<EventType$AlarmType> valarm = new ArrayList<EventType$AlarmType>();
		// Only a hasAlarm value of exactly 1 adds a reminder.
		if (cEvent.getHasAlarm() == 1) {
			EventType$AlarmType alarm = new EventType$AlarmType();
			Duration duration = new Duration();
			// 提前的分钟数换算为负的毫秒数
			duration.setMillis(-(1 * 60 * 1000L * cEvent.getMinutes()));
			// For example, 15 minutes gives -(60000 * 15) = -900000 ms, and Duration.format turns
			// that into the trigger string.
			alarm.alarmTrigger = duration.format();
			valarm.add(alarm);
		}
		// The gid comes from the CEvent, and the constructor takes gid before timestamp.
		return new UpdateInviteAlarmRequest(account, cEvent.getGid(), timestamp, sign, valarm);
	}
	
	/**
	 * 从服务器拉取一条日程记录
	 */
	public static QueryEventRequest createQueryEventRequestForGids(String account, String mobileNum, 
			String gid) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		
		// A one-element list makes the batch constructor store this gid alone as gidList, with no
		// leading comma.
		List<String> gids = new ArrayList<String>();
		gids.add(gid);
		QueryEventRequest request = new QueryEventRequest(account, timestamp, sign, gids);
		return request;
	}
	
	/**
	 * 分享日程
	 */
	public static ShareEventRequest createShareEventRequest(String account, String mobileNum, 
			String gid) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		// ShareEventRequest takes gid before timestamp and sign, unlike most constructors here.
		ShareEventRequest request = new ShareEventRequest(account, gid, timestamp, sign);
		return request;
	}
	
	/**
	 * 删除日程
	 */
	public static DelEventRequest createDelEventRequest(String account, String mobileNum, 
			String gid) {
		// 时间戳
		long timestamp = CommunicationUtils.currentTimeMillis();
		// 签名
		String sign = CommunicationUtils.md5Combined(
				account, Long.toString(timestamp), mobileNum);
		// The order here is account, timestamp, sign, then gid.
		DelEventRequest request = new DelEventRequest(account, timestamp, sign, gid);
		return request;
	}
}
