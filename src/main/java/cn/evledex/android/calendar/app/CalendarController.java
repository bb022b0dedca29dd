/*
 * Static helpers over DatabaseManager for calendars and region data, plus the reminder-time
 * calculation for events. calcNextOccurTime gives the event's start and rrule to the rule engine,
 * finds the next occurrence after a given time, and subtracts the reminder minutes.
 * CalendarApplication uses createCalendar to add a default calendar when an account has none.
 */
package cn.evledex.android.calendar.app;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.RuleFactory;
import cn.evledex.android.library.util.EvtLog;

import java.util.Date;
import java.util.List;

/**
 * 日历控制类
 */
public class CalendarController {
	/**
	 * 获取某个事件的下次发生时间.
	 * @param event
	 * @param dtstart
	 * @return 下次发生时间，没有时返回-1
	 */
	public static long calcNextOccurTime(CEvent event, long dtstart) {
		// -1 is returned both for null or -1 input and when the rule has no further occurrence.
		long occurTime = -1;
		if (null != event && dtstart != -1) {
			// 下次发生时间 = 重复下次 - 提前时间 （没有下次发生时返回-1）
			Event e = new Event();
			long start = event.getDtstart();
			String rruleStr = event.getRrule();
			e.setDtstart(new Date(start));
			e.setRrule(rruleStr);
			// Lead time in milliseconds, done as long arithmetic; e.g. 15 minutes gives 900000.
			long d = event.getMinutes() * 60 * 1000L;
			Date date = RuleFactory.createRule(e).getNextDate(new Date(dtstart));
			if (null != date) {
				// For all-day events, 30600000 ms (8 h 30 min) is added to the occurrence time;
				// with a 15-minute lead the result is 8 h 15 min after it.
				if (event.getAllDay() == 1) {
					// 全天事件在当天 8:30 提醒
					occurTime = date.getTime() + 8*3600*1000 + 30*60*1000 - d;
				} else {
					occurTime = date.getTime() - d;
				}
			}
			EvtLog.debug("CalendarController", "nextOccurTime: " + new Date(occurTime).toLocaleString());
		}
		return occurTime;
	}
	
	/**
	 * 根据账户名获取日历表
	 * @param context
	 * @param accountName 账户名
	 * @return 日历表实体
	 */
	public static CCalendar getCalendar(Context context, String accountName) {
		return DatabaseManager.getCalendarByAccount(context, accountName);
	}
	
	/**
	 * 创建一个新的日历
	 * @param context
	 * @param accountName 账户名
	 * @param accountType 账户类型
	 * @return 日历表实体
	 */
	public static CCalendar createCalendar(Context context, String accountName, String accountType) {
		String name = context.getResources().getString(R.string.default_cal_name);
		CCalendar calendar = new CCalendar()
								.setAccountName(accountName)
								.setAccountType(accountType)
								.setName(name);
		DatabaseManager.saveCalendar(context, calendar);
		return calendar;
	}
	
	/**
	 * 初始化数据库
	 * @param context
	 */
	public static void initDatabase(Context context){
		// Only clears every table through DatabaseManager; nothing is created here.
		DatabaseManager.clearAllTables(context);
	}
	
	public static void saveRegionData(Context context,List<CRegionData> list) {
		DatabaseManager.saveRegionData(context,list);
	}
	
	public static List<CRegionData> getRegionList(Context context, String fatherId) {
		return 	DatabaseManager.getRegionDataByFather(context, fatherId);
	}
	
	public static CRegionData getRegion(Context context, String regionId) {
		return 	DatabaseManager.getRegionDataByCode(context, regionId);
	}
	/**
	 * 获取城市全称
	 * @param context
	 * @param regionId
	 * @return 上级地区名与地区名的组合
	 */
	public static String getRegionFullName(Context context, String regionId) {
		// Builds "parent  child" with two spaces, e.g. parent "A" and region "B" give "A  B". With
		// no parent, only the region name is returned. An unknown regionId returns an empty
		// string.
		StringBuffer buffer = new StringBuffer();
		CRegionData region = getRegion(context, regionId);
		if(null != region){
			buffer.append(region.getRegionName());
			CRegionData  parent = getRegion(context, region.getFatherCode());
			if (null != parent) {
				buffer.insert(0, parent.getRegionName()+"  ");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Looks up by region name, not by id.
	 */
	public static CRegionData getRegionById(Context context,String name) {
		return DatabaseManager.getRegionDataByName(context, name);
	}
	
}
