/*
 * Sits between callers and the database managers for calendar events: it builds a default event,
 * looks events up, saves them, and deletes them together with their alerts and attendees. The two
 * save-with-attendee methods hand the event to EventDBManager.saveEvent with a callback. Once that
 * callback sees a row id other than -1, it works out a reminder time from the start and the
 * minutes field, schedules it through AlterController, refreshes alerts, and then stores attendees
 * under that id. All methods are static and the class keeps no state of its own.
 */
package cn.evledex.android.calendar.event;

import android.content.Context;

import cn.evledex.android.calendar.alerts.AlterController;
import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.db.ParticipateDBManager;
import cn.evledex.android.calendar.util.CalendarUtil;
import cn.evledex.android.calendar.util.EventUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程处理模块
 */
public class EventController {
	/**
	 * create a default event
	 * @param calendarSid calendar id
	 * @param defaultCalendar start time of the event, the current time if null
	 * @return a CEvent containing default event detail
	 */
	public static CEvent createDefaultEvent(long calendarSid, Calendar defaultCalendar) {
		CEvent defaultEvent = new CEvent();
		defaultEvent
			.setRrule("")
			.setMinutes(60)
			.setHasAlarm(1)
			.setCalendarSid(calendarSid)
			.setType(0)
			.setGid(StringUtil.createUniqueId());
		// A null calendar is replaced by the current time. A passed calendar is changed in place
		// by the steps below, so after return it holds the end time, not the start.
		if (null == defaultCalendar) {
			defaultCalendar = Calendar.getInstance();
		}
		CalendarUtil.setHourOffset(defaultCalendar, 1);
		// 设置默认的起始时间点
		long startMillis = defaultCalendar.getTimeInMillis();
		// 1 hour later
		defaultCalendar.add(Calendar.HOUR_OF_DAY, 1);
		// Because add moved the same calendar forward one hour, end is always start plus 3,600,000
		// ms; for example, a start of 10:00 gives an end of 11:00.
		long endMillis = defaultCalendar.getTimeInMillis();
		defaultEvent
			.setDtstart(startMillis)
			.setDtend(endMillis)
			.setDuration(EventUtils.formatDurationBetween(startMillis, endMillis))
			.setOrderDtstart(CalendarUtil.timeOfDayMillis(startMillis));

		return defaultEvent;
	}
	
	public static CEvent queryEventById(Context context, long eventId) {
		return EventDBManager.getEventById(context, eventId);
	}
	
	/**
	 * Copies every active event of the account into a new list, which is empty but never null when
	 * the query returns null or no rows. accout must be non-null because getAccount is called on
	 * it.
	 */
	public static List<CEvent> getEventsByAccount(Context context, CalAccount accout) {
		List<CEvent> events = new ArrayList<CEvent>();
		CloseableWrappedIterable<CEvent> wrappedIterable = EventDBManager.getActiveEventsByAccount(
				context, accout.getAccount());
		if(wrappedIterable != null && wrappedIterable.closeableIterator().hasNext()) {
			for(CEvent eventVo : wrappedIterable) {
				events.add(eventVo);
			}
		}
		// The ORMLite iterable wraps a database result, so it is closed whenever one was returned,
		// even when no rows were read. A failing close is only logged, and the collected events
		// are still returned.
		if (wrappedIterable != null) {
			try {
				wrappedIterable.close();
			} catch (SQLException e) {
				EvtLog.error("EventController", e);
			}
		}
		return events;
	}
	
	/**
	 * Writes only through EventDBManager.updateEvent. Unlike the two addEventWith methods, it
	 * schedules no alarm and saves no attendees.
	 */
	public static void addEvent(Context mContext, CEvent event) {
		EventDBManager.updateEvent(mContext, event);
	}
	
	public static void addEventWithAttendee(final Context context, final CEvent event, final CAttendees attendee) {
		// Does nothing when context or event is null. Existing attendees are read by the event's
		// gid before saving, so the new attendee is stored together with the current list rather
		// than alone.
		if (null != context && null != event) {
			// 事件已有的参与者，去掉状态为1的
			List<CAttendees> tempAttendees = new ArrayList<CAttendees>();
			List<CAttendees> temp = ParticipateController.getAttendeesByEventKey(context, event.getGid());
			EvtLog.debug("EventController", "temp: "+temp);
			if(null != temp){
			     tempAttendees.addAll(temp);
			}
			// Drops attendees whose status is 1. Stepping i back after each remove keeps the
			// following element from being skipped; for example, statuses [1, 1, 0] become [1, 0]
			// with i back at 0, then [0].
			for(int i = 0;i<tempAttendees.size();i++){
                if(tempAttendees.get(i).getAttendeesStatus() == 1){
                    tempAttendees.remove(i);
                    i--;
                }
            }
			// Everything after the save lives in this callback, which reads the row id that
			// saveEvent left on the event. A row id of -1 skips alarms, alert refresh and
			// attendees.
			EventDBManager.saveEvent(context, event, new Runnable() {
				@Override
				public void run() {
					long eventId = event.getRowId();
					if (-1L != eventId) {
						// minutes is the reminder lead, turned into milliseconds at 60000 per
						// minute, so 60 becomes 3,600,000 ms.
						int optimizeRemind = event.getMinutes();
						long optimizeRemindMillis = 60L * 1000L * optimizeRemind;
						long currentTime = System.currentTimeMillis();
						long alarmTime;
						// An all-day event anchors the alarm 8 h 30 min after dtstart, minus the
						// lead; for example, minutes 60 puts it 7 h 30 min after dtstart. Any
						// other allDay value rings the lead before dtstart.
						if (1 == event.getAllDay()) {
							alarmTime = event.getDtstart() + (8L * 3600L * 1000L) + ((30L * 60L) * 1000L) - optimizeRemindMillis;
						} else {
							alarmTime = event.getDtstart() - optimizeRemindMillis;
						}
						EvtLog.debug("EventController", "currentTime: " + (new Date(currentTime)).toLocaleString());
						EvtLog.debug("EventController", "alarmTime: " + (new Date(alarmTime)).toLocaleString());
						// An alarm already in the past is not set as computed. Instead the next
						// occurrence is searched from now plus the lead, but at least one minute:
						// minutes 0 searches from now + 60000 ms, and minutes 15 from now + 900000
						// ms. A result of -1 means no occurrence, and then no alarm is set.
						if (alarmTime < currentTime) {
							long delta = optimizeRemindMillis > 60000L ? optimizeRemindMillis : 60 * 1000L;
							long nextOccurTimeMillis = CalendarController.calcNextOccurTime(event, currentTime + delta);
							if (-1L != nextOccurTimeMillis) {
								AlterController.scheduleAlarm(context, event, nextOccurTimeMillis, currentTime, optimizeRemind);
							}
						} else {
							AlterController.scheduleAlarm(context, event, alarmTime, currentTime, optimizeRemind);
						}
						// Alerts are refreshed whether or not an alarm was scheduled above.
						AlterController.refreshAlerts(context, event);
						// Attendees are saved only when one was passed in. With null, the filtered
						// list is discarded and this method leaves the stored attendees as they
						// were.
						if (null != attendee) {
							tempAttendees.add(attendee);
							EvtLog.debug("EventController", "cAttendees: "+tempAttendees);
							ParticipateController.saveAttendees(context, tempAttendees, eventId);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Runs the same save, alarm and refresh steps as addEventWithAttendee. The given list is
	 * stored as is, without reading or filtering existing attendees, and only when it is non-null
	 * and non-empty.
	 */
	public static void addEventWithAttendees(final Context context, final CEvent event, final List<CAttendees> cAttendees) {
		if (null != context && null != event) {
			EventDBManager.saveEvent(context, event, new Runnable() {
				@Override
				public void run() {
					long eventId = event.getRowId();
					if (-1L != eventId) {
						int optimizeRemind = event.getMinutes();
						long optimizeRemindMillis = 60L * 1000L * optimizeRemind;
						long currentTime = System.currentTimeMillis();
						long alarmTime;
						if (1 == event.getAllDay()) {
							alarmTime = event.getDtstart() + (8L * 3600L * 1000L) + ((30L * 60L) * 1000L) - optimizeRemindMillis;
						} else {
							alarmTime = event.getDtstart() - optimizeRemindMillis;
						}
						EvtLog.debug("EventController", "currentTime: " + (new Date(currentTime)).toLocaleString());
						EvtLog.debug("EventController", "alarmTime: " + (new Date(alarmTime)).toLocaleString());
						if (alarmTime < currentTime) {
							long delta = optimizeRemindMillis > 60000L ? optimizeRemindMillis : 60 * 1000L;
							long nextOccurTimeMillis = CalendarController.calcNextOccurTime(event, currentTime + delta);
							if (-1L != nextOccurTimeMillis) {
								AlterController.scheduleAlarm(context, event, nextOccurTimeMillis, currentTime, optimizeRemind);
							}
						} else {
							AlterController.scheduleAlarm(context, event, alarmTime, currentTime, optimizeRemind);
						}
						AlterController.refreshAlerts(context, event);
						if (null != cAttendees && false == cAttendees.isEmpty()) {
							ParticipateController.saveAttendees(context, cAttendees, eventId);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Removes alerts, then attendees, then the event row, each matched by gid. Nothing happens
	 * when context is null or StringUtil.isEmpty rejects the gid.
	 */
	public static void deleteEventsByGid(Context context, String gid) {
		if (null != context && !StringUtil.isEmpty(gid)) {
			AlterDBManager.deleteByGid(context, gid);
			ParticipateDBManager.deleteByGid(context, gid);
			EventDBManager.deleteEventByGid(context, gid);
		}
	}
	
	public static CEvent queryEventByGid(Context context, String gid) {
		return EventDBManager.getEventByGid(context, gid);
	}

	/**
	 * Deletes the event's alerts and then the event. Unlike deleteEventsByGid, it leaves attendee
	 * rows in place.
	 */
	public static void removeEvent(Context mContext, CEvent event) {
		if (null != mContext && null != event) {
			AlterDBManager.deleteAlerts(mContext, event, 0);
			EventDBManager.deleteEvent(mContext, event);
		}
	}
	
	/**
	 * 根据eventSign查询事件
	 */
	public static CEvent queryEventByUniqueKey(Context mContext, String eventSign) {
		return EventDBManager.getEventBySign(mContext, eventSign);
	}
}
